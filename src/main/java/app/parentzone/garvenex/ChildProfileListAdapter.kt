/*
 * Shows child profiles followed, when allowed, by an add-profile row. Each row is drawn by the
 * delegate whose matcher accepts its type. Profiles and the permission arrive through separate
 * calls, and each call rebuilds the shown list from both stored values.
 */
package app.parentzone.garvenex

import com.zalnomex.proto.project.a.R
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter as DelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate as ListAdapterDelegate
import app.feed.TypedWrapper
import app.profile.ChildProfile

/**
 * The adapter powering the list for the display of child profiles.
 */
class ChildProfileListAdapter(listener: TypedWrapper) : DelegationAdapter<List<Any>>() {

    /**
     * Starts false and empty; updateItems and refreshCanAddProfile rebuild the list from both.
     */
    var canAddProfile = false
    val items = ArrayList<Any>()

    init {
        delegatesManager.addDelegate(
            ListAdapterDelegate(
                R.layout.settings_child_profile_item,
                ChildProfileItemMatcher(arity = 3, kind = 1),
                ChildProfileViewFactory.secondLayoutFactory,
                ChildProfileDelegateBinder(listener, 0)
            )
        )
        delegatesManager.addDelegate(
            ListAdapterDelegate(
                R.layout.settings_add_child_profile_item,
                ChildProfileItemMatcher(arity = 3, kind = 0),
                ChildProfileViewFactory.firstLayoutFactory,
                ChildProfileDelegateBinder(listener, 1)
            )
        )
    }

    fun updateItems(profiles: List<ChildProfile>) {
        items.clear()
        items.addAll(profiles)
        showItems()
    }

    fun refreshCanAddProfile(canAddProfile: Boolean) {
        this.canAddProfile = canAddProfile
        showItems()
    }

    /**
     * Copies items so the add-profile marker never enters the stored profiles and is appended at
     * most once. With two profiles and canAddProfile true, the adapter shows three rows, and the
     * last is ChildProfileManagerItem. Every row is then redrawn, since no diff is computed.
     */
    private fun showItems() {
        val list = ArrayList<Any>(items)
        if (canAddProfile) list.add(ChildProfileManagerItem)
        setItems(list)
        notifyDataSetChanged()
    }
}
