package app.childhood.home

import app.childprofile.ui.ListenerProxy
import app.meldetro.adapter.MultiTypeHandler
import app.parentzone.library.ItemBindingLambda
import app.search.SearchAdapter
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFavoriteCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomePromotedSeasonCellView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeSectionCellView
import com.zalnomex.proto.project.a.parent_zone.library.home_feed.HeroesCell
import z8.b_2

/**
 * viewType must match the cell layout bound to the holder; each branch casts the view and throws
 * ClassCastException on a mismatch.
 */
class CellBindingDelegate(
        private val presenter: SearchAdapter, private val viewType: Int
) : (b_2) -> Unit {

    override fun invoke(viewHolder: b_2) {
        when (viewType) {
            0 -> {
                val view = viewHolder.a as MiddleChildhoodHomePromotedSeasonCellView
                view.listener = ListenerProxy(presenter, 23)

                viewHolder.s(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        view,
                        11))
            }
            1 -> {
                val cell = viewHolder.a as HeroesCell
                cell.listener = MultiTypeHandler(presenter, 13)

                viewHolder.s(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        cell,
                        9))
            }
            2 -> {
                val view = viewHolder.a as MiddleChildhoodHomeSectionCellView
                // Section cells report season clicks through the same favorite listener as
                // favorite cells.
                view.listener = FavoriteSeasonListener(presenter)

                viewHolder.s(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        view,
                        10))
            }
            else -> {
                val view = viewHolder.a as MiddleChildhoodHomeFavoriteCellView
                view.listener = FavoriteSeasonListener(presenter)

                viewHolder.s(ItemBindingLambda(
                        presenter,
                        viewHolder,
                        view,
                        12))
            }
        }
    }
}
