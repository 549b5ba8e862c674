package childselection

import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager

/**
 * Holds at most one screen at a time. Attaching binds the profile and its age in months to that
 * screen's item view.
 */
class ChildSelectionPresenter2(
    private val childProfile: ChildProfile,
    private val childProfileManager: ChildProfileManager,
    private val childProfileQualifier: AgeCalculator,
    private val callback: ChildConfirmationCallback,
) {

    private var screen: ChildSelectionFragment2? = null

    fun attach(screen: ChildSelectionFragment2) {
        check(this.screen == null) { "A screen is already attached." }
        this.screen = screen

        // Child Selection Item
        val ageInMonth = childProfileQualifier.ageInMonths(childProfile)
        screen.childProfileView.bindProfile(childProfile, ageInMonth)

    }

    fun detach(screen: ChildSelectionFragment2) {
        // Only the same instance that was attached may be detached. Any other throws
        // IllegalStateException.
        check(this.screen == screen) { "Cannot detach a screen that is not attached." }
        this.screen = null
    }

}
