package app.search

import app.childhood.home.CellBindingDelegate
import app.childhood.home.CellViewInflater
import app.childhood.home.ItemTypePredicate
import app.childhood.tips.TipsCellInflater
import app.childhood.tips.TipsItemFilter
import app.childprofile.ui.ListenerProxy
import app.proxy.OwnerProxy
import app.searchcallback.SearchCallback
import app.cache.ItemClickBinder as SearchTriggers
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.DslListAdapterDelegate

class SearchAdapter : ListDelegationAdapter<List<Any>> {
    val data: Any
    val rows: List<Any>? get() = items

    /**
     * Each registration pairs filter kind, inflater and delegate kind for one type: 1/SECOND/2 for
     * episodes, 3/FOURTH/0 for series, 2/THIRD/1 for seasons.
     */
    constructor(listener: SearchCallback) : super() {
        data = ArrayList<Any>()
        val manager = delegatesManager
        val delegate2 = SearchSectionDelegate(listener, this, 2)
        // The explicit view types 100 to 102 stay fixed whatever the registration order.
        manager.addDelegate(100, DslListAdapterDelegate(2131492965, SearchItemFilter(3, 1), delegate2, SearchRowInflater.SECOND))
        val delegate0 = SearchSectionDelegate(listener, this, 0)
        manager.addDelegate(101, DslListAdapterDelegate(2131492969, SearchItemFilter(3, 3), delegate0, SearchRowInflater.FOURTH))
        val delegate1 = SearchSectionDelegate(listener, this, 1)
        manager.addDelegate(102, DslListAdapterDelegate(2131492967, SearchItemFilter(3, 2), delegate1, SearchRowInflater.THIRD))
    }

    constructor(listener: SearchTriggers) : super() {
        data = listener
        val manager = delegatesManager
        val delegate2 = CellBindingDelegate(this, 2)
        // No view type is given, so types come from registration order, and reordering these calls
        // changes them.
        manager.addDelegate(DslListAdapterDelegate(2131492953, ItemTypePredicate(3), delegate2, CellViewInflater.QUATERNARY))
        val delegate1 = CellBindingDelegate(this, 1)
        manager.addDelegate(DslListAdapterDelegate(2131492935, ItemTypePredicate(1), delegate1, CellViewInflater.SECONDARY))
        val delegate3 = CellBindingDelegate(this, 3)
        manager.addDelegate(DslListAdapterDelegate(2131492950, ItemTypePredicate(0), delegate3, CellViewInflater.PRIMARY))
        val delegate0 = CellBindingDelegate(this, 0)
        manager.addDelegate(DslListAdapterDelegate(2131492951, ItemTypePredicate(2), delegate0, CellViewInflater.TERTIARY))
    }

    constructor(listener: ListenerProxy) : super() {
        data = ArrayList<Any>()
        val manager = delegatesManager
        val ownerProxy = OwnerProxy(12, listener, this)
        // This is the only delegate, so every item must satisfy TipsItemFilter.
        manager.addDelegate(129, DslListAdapterDelegate(2131492982, TipsItemFilter(3), ownerProxy, TipsCellInflater.INSTANCE))
    }
}
