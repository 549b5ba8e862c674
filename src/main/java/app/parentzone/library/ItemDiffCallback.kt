/*
 * Tells RecyclerView's DiffUtil how an old and a new item list relate, with kind choosing one of
 * three identity rules. areItemsTheSame matches items by id or section id, areContentsTheSame then
 * compares matched items with equals, and both list sizes come straight from the lists. DiffUtil
 * uses these answers to emit moves and changes instead of refreshing the whole list.
 */
package app.parentzone.library

import app.parentzone.home.HeroesSection
import app.parentzone.home.ParentHomeSection
import app.storage.seasons.StorageSeasonMetadata
import season.SeasonMetadata
import androidx.recyclerview.widget.DiffUtil.Callback as DiffCallback

class ItemDiffCallback(
    val oldItems: List<Any>,
    val newItems: ArrayList<Any>,
    val kind: Int
) : DiffCallback() {
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        when (kind) {
            0 -> {
                val first = oldItems[oldPosition]
                val second = newItems[newPosition]
                // Kind 0 matches seasons by id, sections by sectionId and promoted seasons by
                // their inner season id, while heroes sections must be fully equal. For example,
                // old season id 7 and new season id 7 with a new title are the same item with
                // changed contents, so DiffUtil reports a change. A heroes section whose contents
                // differ instead counts as a removal plus an insertion.
                if (first is SeasonMetadata && second is SeasonMetadata) {
                    (first.id == second.id)
                } else if (first is ParentHomeSection && second is ParentHomeSection) {
                    (first.sectionId == second.sectionId)
                } else if (first is PromotedSeason && second is PromotedSeason) {
                    (first.season.id == second.season.id)
                } else if (first is HeroesSection && second is HeroesSection) {
                    (first == second)
                } else {
                    // Items of different types, or of types not listed, are never the same, and no
                    // error is raised for them here.
                    false
                }
            }
            1 -> {
                val first = oldItems[oldPosition]
                 val second = newItems[newPosition]

                 // Kind 1 knows only seasons and sections, so promoted seasons and heroes fall
                 // through to false.
                 if (first is SeasonMetadata && second is SeasonMetadata) {
                    first.id == second.id
                } else if (first is ParentHomeSection && second is ParentHomeSection) {
                    first.sectionId == second.sectionId
                } else {
                    false
                }
            }
            else -> {
                // Only Strings and StorageSeasonMetadata are accepted. Any other old item throws;
                // a title and a season are never the same.
                val first = oldItems[oldPosition]
                val second = newItems[newPosition]

                if (first is String) {
                    first == second
                } else if (first is StorageSeasonMetadata) {
                    second is StorageSeasonMetadata && (first.season.id == second.season.id)
                } else {
                    throw IllegalStateException("Item Type not managed")
                }
            }
        }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        when (kind) {
            // Contents are compared with equals, so an item that keeps its identity but
            // changes its fields is reported as changed.
            0 -> {
                oldItems[oldPosition] == newItems[newPosition]
            }
            1 -> {
                oldItems[oldPosition] == newItems[newPosition]
            }
            else -> {
                oldItems[oldPosition] == newItems[newPosition]
            }
        }

    override fun getOldListSize(): Int =
        when (kind) {
            0 -> oldItems.size
            1 -> oldItems.size
            else -> oldItems.size
        }

    override fun getNewListSize(): Int =
        when (kind) {
            0 -> newItems.size
            1 -> newItems.size
            else -> newItems.size
        }
}
