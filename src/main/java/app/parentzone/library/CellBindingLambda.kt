/*
 * Sets up a library view holder for one of four cell types, chosen by kind. It casts the holder's
 * item view to the matching cell, attaches a click listener built from presenterHolder, and
 * registers an ItemBindingLambda that fills the cell from the adapter. The kind passed to
 * ItemBindingLambda is a different number from this class's kind, and each branch below fixes that
 * mapping. If the item view is not the expected cell class, the cast throws ClassCastException.
 */
package app.parentzone.library

import app.feed.TypedWrapper as LibraryListener
import com.zalnomex.proto.project.a.parent_zone.library.SeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroesCell
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.PromotedSeasonCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.SectionCellView
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder

class CellBindingLambda(
    val presenterHolder: LibraryListener,
    val adapter: LibraryAdapter,
    val kind: Int
)  : Function1<DelegateViewHolder<Any>, Unit> {

    /**
     * The listener is set when this runs, while the registered binding runs on each bind, so the
     * listener does not depend on which item is bound.
     */
    override fun invoke(holder: DelegateViewHolder<Any>) =
        when (kind) {
            // Heroes cell: binding kind 2 calls setHeroes with the HeroesSection at the holder's
            // position.
            0 -> {
                holder.bind(ItemBindingLambda(
                    this.adapter,
                    holder,
                    (holder.itemView as HeroesCell).apply {
                        listener = LibraryCellActions(
                            this@CellBindingLambda.presenterHolder
                        )
                    },
                    kind = 2
                ))
            }
            1 -> {
                holder.bind(ItemBindingLambda(
                    this.adapter,
                    holder,
                    (holder.itemView as SeasonCellView).apply {
                        listener = LibraryListener(
                            this@CellBindingLambda.presenterHolder,
                            3
                        )
                    },
                    kind = 1
                ))
            }
            2 -> {
                holder.bind(ItemBindingLambda(
                    this.adapter,
                    holder,
                    (holder.itemView as SectionCellView).apply {
                        listener = LibraryCellActions(
                            this@CellBindingLambda.presenterHolder
                        )
                    },
                    kind = 0
                ))
            }
             else -> {
                // Reached for any kind other than 0, 1 or 2. Binding kind 3 unwraps the
                // PromotedSeason before calling setSeason.
                holder.bind(ItemBindingLambda(
                    this.adapter,
                    holder,
                    (holder.itemView as PromotedSeasonCellView).apply {
                        listener = LibraryListener(
                            this@CellBindingLambda.presenterHolder,
                            1
                        )
                    },
                    kind = 3
                ))
            }
        }
}
