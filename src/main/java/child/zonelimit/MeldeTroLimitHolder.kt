/*
 * Bundles the limit timer manager, a limit state that starts null, the current child's profile id
 * read once at construction, and an observer bound to this holder. Construction fails if the
 * current profile is not a ChildProfile.
 */
package child.zonelimit

import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.observers.MeldeTroLimitTimerManager
import app.observers.SwitchingObserver
import childlimit.MeldeTroLimitScreen as JsonPoster

class MeldeTroLimitHolder(
    childProfileManager: ChildProfileManager,
    val zoneLimitTimerManager: MeldeTroLimitTimerManager
) {
    var zoneLimitState: JsonPoster? = null
    val profileId = (childProfileManager.currentProfile.current() as ChildProfile).id
    val zoneLimitTimerCallback = SwitchingObserver(this, 7)
}
