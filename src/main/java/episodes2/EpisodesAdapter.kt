/*
 * A list adapter whose rows are drawn by delegates picked per item. delegatesManager makes the
 * base class's manager public. refresh must follow any change to items, because it redraws
 * everything without diffing.
 */
package episodes2

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/**
 * The download test list: seasons, each followed by its episodes.
 */
class EpisodesAdapter : ListDelegationAdapter<List<Any>>() {

    /** The row delegates, registered by the activity that shows the list. */
    val delegatesManager: AdapterDelegatesManager<List<Any>>
        get() = super.delegatesManager

    /**
     * Redraws every row from the current items.
     */
    fun refresh() {
        notifyDataSetChanged()
    }
}
