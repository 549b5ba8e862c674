/*
 * A view attaches and detaches one at a time, and profileRefresher stays registered on the
 * profiles state only while a view is attached. Clicks and switch changes write a copied profile
 * back through the manager.
 */
package contentrating

import app.observers.SwitchingObserver
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager

/**
 * Lists the child profiles on the attached view and stores each one's content age rating.
 */
class ContentAgeRatingPresenter(
    val profileManager: ChildProfileManager,
    val ageCalculator: AgeCalculator
) {
    var view: ContentAgeRatingView? = null

    /**
     * Built once with this presenter, so the same instance can be registered and later
     * unregistered.
     */
    val profileRefresher = SwitchingObserver(this, 14)

    fun attach(view: ContentAgeRatingView) {
        // A second attach without detach throws IllegalStateException.
        check(this.view == null) { "A screen is already attached" }
        this.view = view
        profileManager.profilesState.register(profileRefresher)
    }

    fun detach(view: ContentAgeRatingView) {
        check(this.view == view) { "Cannot detach a screen that is not attached." }
        // Unregistered before the view is cleared, so refreshes never run against a null view.
        profileManager.profilesState.unregister(profileRefresher)
        this.view = null
    }

    fun onProfileClicked(profile: ChildProfile) {
        // Toggles: a profile with the flag false is stored with true, and one with true is stored
        // with false.
        contentAgeRating7Available(profile, !profile.contentAgeRating7Available)
    }

    fun contentAgeRating7Available(profile: ChildProfile, available: Boolean) {
        // The update gets both the old profile and a copy differing only in this flag.
        profileManager.updateProfile(profile, profile.copy(contentAgeRating7Available = available))
    }
}
