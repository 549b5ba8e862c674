/*
 * Set-up step for a child-timer profile row: it casts the row view to TimerChildProfileCell, wires
 * its listener, and registers a DelegateBindingFunction for each later bind.
 */
package cellbinders

import app.dispatch.DelegatingCallbacks
import bindings.DelegateBindingFunction
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.TimerChildProfileCell
import ralralor.ChildProfileAdapter

/**
 * Sets up a profile row of a child-timer list: the cell's taps reach [adapter] through its
 * listener, and each bind shows the row's profile and timer.
 */
class CellBinder(val adapter: ChildProfileAdapter, val kind: Int) : (AdapterDelegateViewHolder<Any>) -> Unit {

    override fun invoke(holder: AdapterDelegateViewHolder<Any>) {
        val cell = holder.itemView as TimerChildProfileCell
        // Set once per holder, so this listener serves every item later bound to that holder.
        cell.listener = DelegatingCallbacks(adapter, kind)
        holder.bind(DelegateBindingFunction(6, cell, holder))
    }
}
