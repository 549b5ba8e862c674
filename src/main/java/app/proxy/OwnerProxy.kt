/*
 * Runs once for each created view holder: it sets the tips listener on the cell view a single time
 * and registers the bind block. The adapter-delegates DSL runs that block again on every bind, so
 * the cell's content follows each new position.
 */
package app.proxy

import app.childhood.tips.TipsListener
import app.parentzone.library.ItemBindingLambda
import app.search.SearchAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import com.zalnomex.proto.project.a.parent_zone.tips.TipsCellView

/**
 * Sets up a tips cell of [owner]'s list: taps go to [listener], and each bind writes the tip at
 * the holder's position (kind 12).
 */
class OwnerProxy(val kind: Int, val listener: TipsListener, val owner: SearchAdapter) :
    (DelegateViewHolder<Any>) -> Unit {

    override fun invoke(viewHolder: DelegateViewHolder<Any>) {
        val tipsView = viewHolder.itemView as TipsCellView
        tipsView.setListener(listener)
        viewHolder.bind(ItemBindingLambda(owner, viewHolder, tipsView, 13))
    }
}
