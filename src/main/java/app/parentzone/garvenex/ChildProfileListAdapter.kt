package app.parentzone.garvenex

import adapters.DelegationAdapter
import delegates.ListAdapterDelegate
import app.feed.TypedWrapper

/**
 * The adapter powering the list for the display of child profiles.
 */
class ChildProfileListAdapter(listener: TypedWrapper) : DelegationAdapter() {

    /**
     * Starts false and empty. Neither field is read within this class.
     */
    var canAddProfile = false
    val items = ArrayList<Any>()

    init {
        // Profiles pair matcher kind 1 with binder kind 0. ChildProfileManagerItem pairs matcher
        // kind 0 with binder kind 1, the add-profile cell.
        delegatesManager.addDelegate(
            ListAdapterDelegate(
                2131492974,
                ChildProfileItemMatcher(arity = 3, kind = 1),
                ChildProfileDelegateBinder(listener, 0),
                ChildProfileViewFactory.secondLayoutFactory
            )
        )
        delegatesManager.addDelegate(
            ListAdapterDelegate(
                2131492972,
                ChildProfileItemMatcher(arity = 3, kind = 0),
                ChildProfileDelegateBinder(listener, 1),
                ChildProfileViewFactory.firstLayoutFactory
            )
        )
    }
}
