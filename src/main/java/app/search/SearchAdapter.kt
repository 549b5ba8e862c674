/*
 * Builds a delegation-based RecyclerView adapter in one of three setups, chosen by the listener
 * type passed to the constructor: search result sections, home cells driven by a click binder, or
 * a tips list. Each setup registers delegates that pair a layout, a predicate choosing which list
 * items it handles, an inflater and a binding block that receives this adapter. The displayed list
 * itself lives in the ListDelegationAdapter items.
 */
package app.search

import com.zalnomex.proto.project.a.R
import app.childhood.home.CellBindingDelegate
import app.childhood.home.CellViewInflater
import app.childhood.home.ItemTypePredicate
import app.childhood.tips.CellViewInflater as TipsCellInflater
import app.childhood.tips.TipsItemFilter
import app.childhood.tips.TipsListener
import app.proxy.OwnerProxy
import app.searchcallback.SearchCallback
import app.cache.ItemClickBinder as SearchTriggers
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate

class SearchAdapter : ListDelegationAdapter<List<Any>> {
    /**
     * Set once by whichever constructor runs: an empty ArrayList for the search and tips setups,
     * or the SearchTriggers listener for the home setup; currentSectionManager returns this same
     * object.
     */
    val data: Any
    val currentSectionManager: Any get() = data

    /**
     * Registers three section delegates with fixed view types 100 to 102, and each filter kind,
     * inflater and delegate kind must describe the same section. For example, view type 100
     * accepts SectionEpisodes (filter kind 1), inflates the episodes layout and binds with
     * delegate kind 2, which casts to the episodes cell.
     */
    constructor(listener: SearchCallback) : super() {
        data = ArrayList<Any>()
        val manager = delegatesManager
        val delegate2 = SearchSectionDelegate(listener, this, 2)
        manager.addDelegate(100, adapterDelegate(R.layout.result_search_section_episodes, SearchItemFilter(3, 1), SearchRowInflater.SECOND, delegate2))
        val delegate0 = SearchSectionDelegate(listener, this, 0)
        manager.addDelegate(101, adapterDelegate(R.layout.result_search_section_series, SearchItemFilter(3, 3), SearchRowInflater.FOURTH, delegate0))
        val delegate1 = SearchSectionDelegate(listener, this, 1)
        manager.addDelegate(102, adapterDelegate(R.layout.result_search_section_seasons, SearchItemFilter(3, 2), SearchRowInflater.THIRD, delegate1))
    }

    /**
     * Registers four home cell delegates without explicit view types, leaving the delegates
     * manager to assign them. Each ItemTypePredicate value selects the items that its layout and
     * CellBindingDelegate handle.
     */
    constructor(listener: SearchTriggers) : super() {
        data = listener
        val manager = delegatesManager
        val delegate2 = CellBindingDelegate(this, 2)
        manager.addDelegate(adapterDelegate(R.layout.middle_childhood_home_section_cell, ItemTypePredicate(3), CellViewInflater.QUATERNARY_INFLATER, delegate2))
        val delegate1 = CellBindingDelegate(this, 1)
        manager.addDelegate(adapterDelegate(R.layout.library_heroes_cell, ItemTypePredicate(1), CellViewInflater.SECONDARY_INFLATER, delegate1))
        val delegate3 = CellBindingDelegate(this, 3)
        manager.addDelegate(adapterDelegate(R.layout.middle_childhood_home_favorite_cell, ItemTypePredicate(0), CellViewInflater.PRIMARY_INFLATER, delegate3))
        val delegate0 = CellBindingDelegate(this, 0)
        manager.addDelegate(adapterDelegate(R.layout.middle_childhood_home_promoted_season_cell, ItemTypePredicate(2), CellViewInflater.TERTIARY_INFLATER, delegate0))
    }

    /**
     * Registers a single tips delegate under view type 129, and OwnerProxy receives this adapter
     * alongside the listener.
     */
    constructor(listener: TipsListener) : super() {
        data = ArrayList<Any>()
        val manager = delegatesManager
        val ownerProxy = OwnerProxy(12, listener, this)
        manager.addDelegate(129, adapterDelegate(R.layout.tips_cell_item, TipsItemFilter(), TipsCellInflater.CELL_INFLATER, ownerProxy))
    }
}
