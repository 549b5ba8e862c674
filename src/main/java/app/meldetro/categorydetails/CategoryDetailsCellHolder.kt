/*
 * Holds a series cell view with its exact type, so the adapter can bind a series to it without a
 * cast.
 */
package app.meldetro.categorydetails

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsListCellView

class CategoryDetailsCellHolder(cellView: MiddleChildhoodCategoryDetailsListCellView) : RecyclerView.ViewHolder(cellView) {

	val cellView = cellView;
}
