package jaltadex

import androidx.lifecycle.Observer

// Kind 0 observes the child profiles, any other kind the repository status.
internal class ChangeObserver(private val kind: Int, private val manager: ContentBlockedManager) :
    Observer<Any> {
    /**
     * Both kinds run the same full refresh; the changed value is ignored.
     */
    override fun onChanged(value: Any) {
        when (kind) {
            0 -> {
                manager.refreshSeasons()
            }
            else -> {
                manager.refreshSeasons()
            }
        }
    }
}
