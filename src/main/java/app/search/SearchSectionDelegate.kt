/*
 * Sets up a search section cell when its view holder is created. It casts the item view to the
 * cell class for its kind, hands the cell the search callback, then registers a bind block that
 * runs for each bound item. Kind 0 is series, 1 is seasons and any other value is episodes,
 * matching the layouts SearchAdapter pairs with each delegate; if a layout and kind did not match,
 * the cast would fail.
 */
package app.search

import app.parentzone.library.ItemBindingLambda as SectionBindBlock
import app.searchcallback.SearchCallback
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionEpisodesCell
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeasonsCell
import com.zalnomex.proto.project.a.parent_zone.search.ResultSearchSectionSeriesCell
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder

class SearchSectionDelegate(
    val listener: SearchCallback,
    val adapter: SearchAdapter,
    val kind: Int
) : (AdapterDelegateViewHolder<Any>) -> Unit {

    override fun invoke(viewHolder: AdapterDelegateViewHolder<Any>) {
        when (kind) {
            0 -> {
                val sectionCell = viewHolder.itemView as ResultSearchSectionSeriesCell
                // The listener is set once per view holder, so a recycled cell keeps it across
                // later binds.
                sectionCell.setListener(listener)
                // Each cell type passes its own number to the bind block: 6 for series, 7 for
                // seasons and 5 for episodes.
                viewHolder.bind(SectionBindBlock(adapter, viewHolder, sectionCell, 6))
            }
            1 -> {
                val sectionCell2 = viewHolder.itemView as ResultSearchSectionSeasonsCell
                sectionCell2.setListener(listener)
                viewHolder.bind(SectionBindBlock(adapter, viewHolder, sectionCell2, 7))
            }
            else -> {
                val sectionCell3 = viewHolder.itemView as ResultSearchSectionEpisodesCell
                sectionCell3.setListener(listener)
                viewHolder.bind(SectionBindBlock(adapter, viewHolder, sectionCell3, 5))
            }
        }
    }
}
