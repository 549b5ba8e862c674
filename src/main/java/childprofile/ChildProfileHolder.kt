/*
 * Keeps the profile manager, an age calculator exposed under two names, the current selection and
 * an observer built with this holder. Profile flag changes are written through the manager.
 */
package childprofile

import app.observers.SwitchingObserver

import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager

class ChildProfileHolder(
    val childProfileManager: ChildProfileManager,
    val childProfileQualifier: AgeCalculator)
{
    var selectedProfile: ChildProfileSelection? = null

    val profileRefresher = SwitchingObserver(this, 15)

    val ageCalculator: AgeCalculator get() = childProfileQualifier

    /**
     * Copies the profile with only the age-rating flag changed, then hands both the old and new
     * profile to the manager.
     */
    fun navigationAgeRating7Available(profile: ChildProfile, available: Boolean) {
        childProfileManager.updateProfile(profile, profile.copy(navigationAgeRating7Available = available))
    }
}
