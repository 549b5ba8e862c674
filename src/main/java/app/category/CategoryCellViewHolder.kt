/*
 * Holds a MiddleChildhoodCategoriesListCell as the RecyclerView item view of this holder.
 */
package app.category

import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesListCell
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

class CategoryCellViewHolder(
        val cellView: MiddleChildhoodCategoriesListCell
) : BaseViewHolder(cellView)
