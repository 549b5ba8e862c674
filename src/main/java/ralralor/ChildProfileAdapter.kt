package ralralor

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
 * Each public constructor registers one header delegate and one cell delegate. The private one
 * only stores the fields.
 */
class ChildProfileAdapter private constructor(val context: Context, val listener: Any) : DelegationAdapter<List<Any>>() {

    private val profiles = ArrayList<ChildProfileWithTimerState>()

    constructor(context: Context, listener: ListenerProxy) : this(context, listener as Any) {
        delegatesManager.apply {
            // String items render as the header, and ChildProfileWithTimerState items as profile
            // cells.
            addDelegate(
                LayoutDelegate(
                    2131492924,
                    { item, _, _ -> item is String },
                    ItemViewInflater.headerInflater,
                    ViewBinder(10),
                )
            )

            addDelegate(
                LayoutDelegate(
                    2131492923,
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
                    2131492979,
                    ItemTypePredicate(3, 1),
                    ItemLayoutInflater.headerInflater,
                    ViewBinder(15),
                )
            )

            addDelegate(
                LayoutDelegate(
                    2131492980,
                    ItemTypePredicate(3, 0),
                    ItemLayoutInflater.cellInflater,
                    CellBinder(this@ChildProfileAdapter, 8),
                )
            )
        }
    }

    /**
     * Replaces every row with one header string followed by the profiles in input order. An empty
     * list still shows the header.
     */
    fun updateGarveNex(garveNex: List<ChildProfileWithTimerState>) {
        profiles.apply {
            // Clearing first makes a repeated call replace the rows rather than append.
            clear()
            addAll(garveNex)
        }
        val items = ArrayList<Any>()
        items.add(context.getString(2131951964))
        items.addAll(profiles)
        this.items = items
        // A full refresh is used because the whole item list is swapped.
        notifyDataSetChanged()
    }

}
