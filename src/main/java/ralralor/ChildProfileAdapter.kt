package ralralor

import android.content.Context
import binders.ViewBinder
import cellbinders.CellBinder
import delegates.DelegationAdapter
import dsl.LayoutDelegate
import itemlisteners.ItemListener
import app.childprofile.ui.ListenerProxy
import listitems.ItemLayoutInflater
import listitems.ItemTypePredicate

/**
 * Each public constructor registers one header delegate and one cell delegate. The private one
 * only stores the fields.
 */
class ChildProfileAdapter private constructor(val context: Context, val listener: Any) : DelegationAdapter() {

    private val profiles = ArrayList<ChildProfileWithTimerState>()

    constructor(context: Context, listener: ListenerProxy) : this(context, listener as Any) {
        delegates.apply {
            // String items render as the header, and ChildProfileWithTimerState items as profile
            // cells.
            addDelegate(
                LayoutDelegate(
                    2131492924,
                    { item, _, _ -> item is String },
                    ViewBinder(10),
                    ItemViewInflater.headerInflater,
                )
            )

            addDelegate(
                LayoutDelegate(
                    2131492923,
                    { item, _, _ -> item is ChildProfileWithTimerState },
                    CellBinder(this@ChildProfileAdapter, 3),
                    ItemViewInflater.cellInflater,
                )
            )
        }
    }

    constructor(context: Context, listener: ItemListener) : this(context, listener as Any) {
        delegates.apply {
            addDelegate(
                LayoutDelegate(
                    2131492979,
                    ItemTypePredicate(3, 1),
                    ViewBinder(15),
                    ItemLayoutInflater.headerInflater,
                )
            )

            addDelegate(
                LayoutDelegate(
                    2131492980,
                    ItemTypePredicate(3, 0),
                    CellBinder(this@ChildProfileAdapter, 8),
                    ItemLayoutInflater.cellInflater,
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
