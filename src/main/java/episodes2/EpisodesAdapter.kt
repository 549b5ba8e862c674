package episodes2

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

/**
 * The download test list: seasons, each followed by its episodes.
 */
class EpisodesAdapter : ListDelegationAdapter<List<Any>>() {

    /**
     * Redraws every row from the current items.
     */
    fun refresh() {
        notifyDataSetChanged()
    }
}
