/*
 * Wires a cell's view holder by view type: it casts the holder's itemView to the cell view for
 * that type, gives the cell a listener that reports to the presenter, and registers an
 * ItemBindingLambda through viewHolder.bind. Types 0, 1 and 2 each have their own branch, and
 * every other value falls to the favorite-cell branch. A holder whose itemView is not the expected
 * view class makes the cast throw ClassCastException.
 */
package app.childhood.home

import app.childprofile.ui.ListenerProxy
import app.meldetro.adapter.MultiTypeHandler
import app.parentzone.library.ItemBindingLambda
import app.search.SearchAdapter
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFavoriteCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomePromotedSeasonCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSectionCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroesCell
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as b_2

/**
 * viewType is fixed when the delegate is built, so each instance always takes the same branch.
 */
class CellBindingDelegate(
        private val presenter: SearchAdapter, private val viewType: Int
) : (b_2<Any>) -> Unit {

    override fun invoke(viewHolder: b_2<Any>) {
        when (viewType) {
            0 -> {
                val view = viewHolder.itemView as MiddleChildhoodHomePromotedSeasonCellView
                view.listener = ListenerProxy(presenter, 23)

                viewHolder.bind(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        view,
                        11))
            }
            1 -> {
                val cell = viewHolder.itemView as HeroesCell
                cell.listener = MultiTypeHandler(presenter, 13)

                viewHolder.bind(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        cell,
                        9))
            }
            2 -> {
                val view = viewHolder.itemView as MiddleChildhoodHomeSectionCellView
                // Section cells and favorite cells (the else branch) both use a
                // FavoriteSeasonListener on the same presenter.
                view.listener = FavoriteSeasonListener(presenter)

                viewHolder.bind(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        view,
                        10))
            }
            else -> {
                val view = viewHolder.itemView as MiddleChildhoodHomeFavoriteCellView
                // This view takes its listener through a setter call rather than a property
                // assignment.
                view.setListener(FavoriteSeasonListener(presenter))

                viewHolder.bind(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        view,
                        12))
            }
        }
    }
}
