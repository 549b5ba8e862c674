/*
 * Holds the category header view with its exact type, so the adapter can pass it a header model
 * without casting.
 */
package app.meldetro.categorydetails

import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsListHeader

class CategoryDetailsHeaderHolder(headerView: MiddleChildhoodCategoryDetailsListHeader) : RecyclerView.ViewHolder(headerView) {

	val headerView = headerView;
}
