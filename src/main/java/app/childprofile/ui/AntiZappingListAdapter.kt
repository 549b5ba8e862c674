/*
 * RecyclerView adapter with two delegates: String items become header TextViews, and
 * ChildProfileWithAge items become AntiZappingChildProfileCell rows built in code. Each row gets a
 * ChildProfileCellHandler around callback when its holder is created, and DelegateBindingFunction
 * kind 5 fills the row on every bind. rows reads and writes the adapter's items directly.
 */
package app.childprofile.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.parentzone.antizapping.ChildProfileCellHandler
import app.parentzone.garvenex.ChildProfileWithAge
import bindings.DelegateBindingFunction
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping.AntiZappingActivity
import com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping.AntiZappingChildProfileCell

/**
 * The anti-zapping screen's list: a header line, then one row per child profile whose mode picker
 * reaches the screen through [callback].
 */
class AntiZappingListAdapter(activity: AntiZappingActivity, val callback: ListenerProxy) :
    ListDelegationAdapter<List<Any>>() {

    val context: Context = activity

    /**
     * The profiles shown, in the order of their rows.
     */
    val garveNex = mutableListOf<ChildProfileWithAge>()

    /**
     * Setting rows only replaces items; the caller must notify the adapter itself.
     */
    var rows: List<Any>?
        get() = items
        set(value) {
            items = value
        }

    init {
        delegatesManager.addDelegate(
            adapterDelegate<String, Any>(
                R.layout.child_timer_profile_header,
                { item, _, _ -> item is String }
            ) {
                bind { (itemView as TextView).text = item }
            }
        )
        delegatesManager.addDelegate(
            adapterDelegate<ChildProfileWithAge, Any>(
                R.layout.cell_anti_zapping_profile,
                { item, _, _ -> item is ChildProfileWithAge },
                { parent, _ ->
                    AntiZappingChildProfileCell(parent.context, null).apply {
                        // A view made in code has no layout params, so full width and content
                        // height are set here.
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
            ) {
                (itemView as AntiZappingChildProfileCell).setListener(ChildProfileCellHandler(callback))
                // Runs each time a row is bound, while the listener above is set only once per
                // holder.
                bind(DelegateBindingFunction(5, itemView, this))
            }
        )
    }
}
