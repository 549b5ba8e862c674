/*
 * Sets up each new row of the child profile list, run once per view holder by the adapter
 * delegates of ChildProfileListAdapter. Kind 0 serves profile rows: it wires a click handler and
 * registers a bind callback that runs on every later bind. Any other kind serves the add-profile
 * row, which only gets a click listener.
 */
package app.parentzone.garvenex

import bindings.DelegateBindingFunction
import com.zalnomex.proto.project.a.parent_zone.settings.AddChildProfileSettingsCell
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsCellViewView
import app.inapp.container.ClickHandler
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import app.feed.TypedWrapper
import app.ui.listeners.ClickDispatcher

class ChildProfileDelegateBinder(private val listener: TypedWrapper, private val kind: Int) :
    (DelegateViewHolder<Any>) -> Unit {
    override fun invoke(viewHolderParam: DelegateViewHolder<Any>) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException unless the delegate's layout root is this
                // view class. The same holds for the add-profile cast below.
                val recyclerItem = viewHolderParam.itemView as ChildProfileSettingsCellViewView
                recyclerItem.setOnClickListener(
                    ClickHandler(
                        listener = listener,
                        v = recyclerItem,
                        viewHolder = viewHolderParam,
                        i = 3
                    )
                )
                viewHolderParam.bind(DelegateBindingFunction(2, recyclerItem, viewHolderParam))
            }

            else -> {
                val recyclerItem = viewHolderParam.itemView as AddChildProfileSettingsCell
                viewHolderParam.itemView.setOnClickListener(
                    ClickDispatcher(
                        kind = 1,
                        target = listener,
                        payload = recyclerItem
                    )
                )
            }
        }
    }
}
