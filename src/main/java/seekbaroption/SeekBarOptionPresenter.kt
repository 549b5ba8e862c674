/*
 * Presenter that changes one profile flag through the profile manager and keeps an optional
 * reference to the attached screen.
 */
package seekbaroption

import app.observers.SwitchingObserver
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager

/**
 * Lists the child profiles on the attached screen and stores whether each one's player shows the
 * seek bar.
 */
class SeekBarOptionPresenter(
    val profileManager: ChildProfileManager,
    val ageCalculator: AgeCalculator
) {
    /**
     * Null until a screen attaches; view is a read-only second name for the same reference.
     */
    var screen: SeekBarOptionScreen? = null

    val view: SeekBarOptionScreen? get() = screen

    val profileRefresher = SwitchingObserver(this, 18)

    fun seekBarEnabled(profile: ChildProfile, enabled: Boolean) {
        // The copy changes only seekBarEnabled, so every other field keeps its value. The manager
        // receives both the old and the new profile.
        profileManager.updateProfile(profile, profile.copy(seekBarEnabled = enabled))
    }
}
