package app.childhood.home

import androidx.lifecycle.Observer

// kind tells which observed source triggered the refresh; every source rebuilds the feed the same way.
class FeedRefreshObserver(private val viewModel: HomeFeedRepository, private val kind: Int): Observer<Any> {
    /**
     * The emitted value is ignored; each change rebuilds the whole feed and passes it to
     * homeFeedLiveData.k.
     */
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> viewModel.homeFeedLiveData.value = viewModel.buildHomeFeed()
            1 -> viewModel.homeFeedLiveData.value = viewModel.buildHomeFeed()
            else -> viewModel.homeFeedLiveData.value = viewModel.buildHomeFeed()
        }
    }
}
