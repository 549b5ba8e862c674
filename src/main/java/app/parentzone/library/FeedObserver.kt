/*
 * Pushes LiveData updates into the library fragment's adapter, and ownerCode decides what the
 * value is: 0 means a home feed, any other code means an authentication state. Both paths reach
 * the adapter through owner.fragment, which must be set before a value arrives or the !! throws.
 */
package app.parentzone.library

import androidx.lifecycle.Observer
import app.auth.AuthenticationUser as AuthState
import app.parentzone.home.HomeFeedMetadata as HomeFeed

class FeedObserver : Observer<Any?> {

    val ownerCode: Int
    val owner: LibraryController

    override fun onChanged(t: Any?) {
        when(ownerCode) {
            0 ->
                handleFuerCheck(t)
            else ->
                handleOtherCheck(t)
        }
    }

    private fun handleFuerCheck(t: Any?) {
        val response = t as HomeFeed
        val library = owner.fragment!!
        val adapter = library.adapter
        adapter.dataSource = response
        adapter.emptyItems.clear()
        adapter.refreshItems()
    }

    private fun handleOtherCheck(t: Any?) {
        val authState = t as AuthState?
        val isSubscribed = authState?.isSubscribed ?: false
        val library = owner.fragment!!
        // A null auth state counts as not subscribed, so the extra rows show; refreshing only when
        // the flag changes skips a needless rebuild and diff.
        val showExtraRows : Boolean = isSubscribed == false
        val adapter = library.adapter
        if (adapter.showExtraRows != showExtraRows) {
            adapter.showExtraRows = showExtraRows
            adapter.refreshItems()
        }
    }

    constructor(callback: LibraryController, code: Int) {
        ownerCode = code
        owner = callback
    }

}
