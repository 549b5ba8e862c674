/*
 * Shows a RecyclerView list of one text header followed by one row per child profile, each drawn
 * by an adapter delegate. Which header and cell layouts are registered depends on the public
 * constructor used, while the private one only stores context and listener. updateGarveNex
 * replaces all rows at once.
 */
package ralralor

import com.zalnomex.proto.project.a.R
import android.content.Context
import binders.ViewBinder
import cellbinders.CellBinder
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter as DelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate as LayoutDelegate
import itemlisteners.ItemListener
import app.childprofile.ui.ListenerProxy
import ralralor.ItemViewInflater as ItemLayoutInflater
import ralralor.ItemViewInflater
import listitems.ItemTypePredicate

/**
 * listener stays typed as Any. ChildProfileCellClickListener casts it back to ListenerProxy, so
 * its click path works only with adapters built by the ListenerProxy constructor.
 */
class ChildProfileAdapter private constructor(val context: Context, val listener: Any) : DelegationAdapter<List<Any>>() {

    private val profiles = ArrayList<ChildProfileWithTimerState>()

    /**
     * Delegates match by type: the String added in updateGarveNex gets the header layout, and each
     * ChildProfileWithTimerState gets the cell layout.
     */
    constructor(context: Context, listener: ListenerProxy) : this(context, listener as Any) {
        delegatesManager.apply {
            addDelegate(
                LayoutDelegate(
                    R.layout.child_timer_profile_header,
                    { item, _, _ -> item is String },
                    ItemViewInflater.headerInflater,
                    ViewBinder(10),
                )
            )

            addDelegate(
                LayoutDelegate(
                    R.layout.child_timer_profile_cell,
                    { item, _, _ -> item is ChildProfileWithTimerState },
                    ItemViewInflater.cellInflater,
                    CellBinder(this@ChildProfileAdapter, 3),
                )
            )
        }
    }

    constructor(context: Context, listener: ItemListener) : this(context, listener as Any) {
        delegatesManager.apply {
            addDelegate(
                LayoutDelegate(
                    R.layout.timer_profiles_list_header,
                    ItemTypePredicate(3, 1),
                    ItemLayoutInflater.headerInflater,
                    ViewBinder(15),
                )
            )

            addDelegate(
                LayoutDelegate(
                    R.layout.timer_profiles_list_cell,
                    ItemTypePredicate(3, 0),
                    ItemLayoutInflater.cellInflater,
                    CellBinder(this@ChildProfileAdapter, 8),
                )
            )
        }
    }

    /**
     * Sets items to the header text at position 0 followed by the given profiles, so two profiles
     * give three rows and an empty list shows the header alone.
     */
    fun updateGarveNex(garveNex: List<ChildProfileWithTimerState>) {
        profiles.apply {
            clear()
            addAll(garveNex)
        }
        val items = ArrayList<Any>()
        items.add(context.getString(R.string.child_timer_profiles_header))
        items.addAll(profiles)
        this.items = items
        notifyDataSetChanged()
    }

}
