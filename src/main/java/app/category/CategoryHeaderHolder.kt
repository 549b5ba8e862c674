package app.category

import com.zalnomex.proto.project.a.child_zone.middle_childhood_categories.MiddleChildhoodCategoriesListHeader
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder

/**
 * Holds the header card at the top of the category list.
 */
class CategoryHeaderHolder(
        val headerView: MiddleChildhoodCategoriesListHeader
) : BaseViewHolder(headerView)
