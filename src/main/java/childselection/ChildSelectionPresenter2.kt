/*
 * Drives the single-child confirmation dialog for one profile. A screen must be attached before
 * approve or cancel is called, and at most one screen can be attached at a time. Attaching shows
 * the profile together with its age in months.
 */
package childselection

import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager

class ChildSelectionPresenter2(
    val childProfile: ChildProfile,
    val childProfileManager: ChildProfileManager,
    private val childProfileQualifier: AgeCalculator,
    val callback: ChildConfirmationCallback,
) {

    var screen: ChildSelectionFragment2? = null

    fun attach(screen: ChildSelectionFragment2) {
        // Attaching a second screen without detaching the first fails here instead of replacing
        // it.
        check(this.screen == null) { "A screen is already attached." }
        this.screen = screen

        // Child Selection Item
        val ageInMonth = childProfileQualifier.ageInMonths(childProfile)
        screen.childProfileView.bindProfile(childProfile, ageInMonth)

    }

    fun detach(screen: ChildSelectionFragment2) {
        check(this.screen == screen) { "Cannot detach a screen that is not attached." }
        this.screen = null
    }

    /**
     * The dialog closes, the profile becomes the default one and the lock task choice goes to the
     * zone presenter of the host.
     */
    fun approve() {
        val screen = screen!!
        // The checkbox state is read before the dialog is dismissed, and it is then passed on as
        // the lock task choice.
        val isChecked = screen.lockTaskCheckbox.isChecked
        screen.dismiss()
        childProfileManager.currentProfile.value = childProfile
        (callback as ChildSelectionScreen).childSelectionPresenter.onLockTaskSelected(isChecked)
    }

    fun cancel() {
        screen!!.dismiss()
    }
}
