package app.childprofile.ui

import app.profile.EventRelay
import app.search.EmptySearchMetadata
import app.search.SearchItemFilter
import app.search.SearchRowInflater
import app.searchcallback.SearchCallback
import bindings.DelegateBindingFunction
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate
import com.zalnomex.proto.project.a.R

/**
 * List of the search screen while the query is blank: the home feed sections, each a section cell
 * whose taps go to the listener.
 */
class ChildProfileListAdapter : ListDelegationAdapter<List<Any>> {

    var rows: List<Any>?
        get() = items
        set(value) {
            items = value
        }

    constructor(listener: SearchCallback) : super() {
        delegatesManager.addDelegate(
            adapterDelegate(
                R.layout.library_section_cell,
                SearchItemFilter(3, 0),
                SearchRowInflater.FIRST,
                DelegateBindingFunction(1, EventRelay(listener, 13), this)
            )
        )
    }

    fun setItems(emptySearch: EmptySearchMetadata) {
        items = emptySearch.sections
        notifyDataSetChanged()
    }
}
