/*
 * Sets up each new row of a settings list once per view holder, choosing by kind. Kind 0 makes the
 * whole row clickable through a ClickDispatcher that carries the holder. Kind 1 gives the child
 * profile list view an event listener and a bind callback. Any other kind gives a setting row a
 * click handler and a bind callback. Bind callbacks run on every later bind, while listeners set
 * here stay for the life of the holder.
 */
package app.parentzone.garvenex

import app.analytics.AnalyticsTracker
import bindings.DelegateBindingFunction
import com.zalnomex.proto.project.a.parent_zone.settings.ChildProfileSettingsListView
import com.zalnomex.proto.project.a.parent_zone.settings.SettingRowView
import app.inapp.container.ClickHandler
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import app.ui.listeners.ClickDispatcher
import app.profile.EventRelay

class SettingsDelegateBinder(private val listener: AnalyticsTracker, private val kind: Int) :
    (DelegateViewHolder<Any>) -> Unit {
    override fun invoke(viewHolderParam: DelegateViewHolder<Any>) {
        when (kind) {
            0 -> {
                viewHolderParam.itemView.setOnClickListener(
                    ClickDispatcher(
                        kind = 2,
                        target = listener,
                        payload = viewHolderParam
                    )
                )
            }

            1 -> {
                // This cast and the one to SettingRowView throw unless the delegate's layout root
                // is that view class.
                val recyclerItem = viewHolderParam.itemView as ChildProfileSettingsListView
                recyclerItem.setListener(
                    EventRelay(
                        listener,
                        18
                    )
                )
                viewHolderParam.bind(DelegateBindingFunction(3, recyclerItem, viewHolderParam))
            }

            else -> {
                val recyclerItem = viewHolderParam.itemView as SettingRowView
                recyclerItem.setOnClickListener(
                    ClickHandler(
                        listener = listener,
                        v = recyclerItem,
                        viewHolder = viewHolderParam,
                        i = 4
                    )
                )
                viewHolderParam.bind(DelegateBindingFunction(4, recyclerItem, viewHolderParam))
            }
        }
    }
}
