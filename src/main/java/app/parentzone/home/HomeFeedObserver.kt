/*
 * Rebuilds the owner's feed and publishes it to feedLiveData whenever an observed LiveData
 * changes. kind selects the cast applied to the value, and a value of the wrong type throws
 * ClassCastException.
 */
package app.parentzone.home

import androidx.lifecycle.Observer
import app.profile.ChildProfile

class HomeFeedObserver(
    val owner: HomeFeedManager,
    val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val profiles = value as List<ChildProfile>
                // A list made up only of the default_child_profile_id profile does not trigger a
                // rebuild.
                if (profiles.size != 1 || profiles[0].id != "default_child_profile_id") {
                    owner.feedLiveData.value = owner.buildFeed()
                }
            }

            2 -> {
                value as ChildProfile
                owner.feedLiveData.value = owner.buildFeed()
            }

            1 -> {
                value as List<*>
                owner.feedLiveData.value = owner.buildFeed()
            }

            else -> {
                value as List<*>
                owner.feedLiveData.value = owner.buildFeed()
            }
        }
    }
}
