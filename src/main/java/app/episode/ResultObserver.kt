/*
 * Observer that casts each emitted value to the type expected for its kind, a List for 0 and
 * SeasonStatus otherwise, then calls the manager's syncLikes.
 */
package app.episode

import androidx.lifecycle.Observer
import season.SeasonStatus

class ResultObserver(
    private val manager: LikedContentManager,
    private val kind: Int,
) : Observer<Any> {

    override fun onChanged(status: Any) {
        when (kind) {
            0 -> {
                status as List<*>
                manager.syncLikes()
            }
            else -> {
                status as SeasonStatus
                manager.syncLikes()
            }
        }
    }
}
