/*
 * Holds shared parent zone state: the attached view, the content type updated by the navigation
 * listener, and the services that screens reach through it.
 */
package app.parentzone.presenter

import app.auth.AuthSessionController
import app.bralavik.analytics.BralaVikAnalytics
import app.observers.MeldeTroLimitTimerManager
import app.observers.SwitchingObserver
import app.profile.ChildProfileManager
import app.resume.ResumeEpisodeManager
import app.resume.ResumeEpisodeTracker

class ParentZonePresenter(
    val authenticationManager: AuthSessionController,
    val childProfileManager: ChildProfileManager,
    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
    val oneTimeCheckResumeManager: ResumeEpisodeTracker,
    private val resumeEpisodeManager: ResumeEpisodeManager,
    val eventSender: BralaVikAnalytics,
) {

    var view: ParentZoneView? = null

    val timerCallback = SwitchingObserver(this, 5)

    var contentType: ParentZoneContentType = ParentZoneContentType.LIBRARY

    fun updateStoreButtonVisibility() {
        // When no current user is known, this returns without touching the view; otherwise a view
        // must be attached. Only an unsubscribed user on the library tab sees the button.
        val user = authenticationManager.getCurrentUser().value ?: return
        val visible = !user.isSubscribed && (contentType == ParentZoneContentType.LIBRARY)
        view!!.showStoreButton(visible)
    }

}
