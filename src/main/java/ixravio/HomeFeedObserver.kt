/*
 * Ignores the value that changed and rebuilds the whole feed, publishing the result, null
 * included, to feedLiveData.
 */
package ixravio

import androidx.lifecycle.Observer

internal class HomeFeedObserver(
    private val repository: EarlyChildhoodHomeRepository
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        repository.feedLiveData.value = repository.buildFeed()
    }
}
