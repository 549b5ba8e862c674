/*
 * Tracks the one attached fragment and switches it from the parent-gate view to the timer view,
 * detaching and attaching their presenters in step. attach and detach must be called in pairs.
 * Navigation does nothing while no fragment is attached.
 */
package timerscreen

import android.content.Intent
import android.view.View
import app.meldetro.timer.RalraLorDelegate
import app.parentzone.access.ParentZoneAccessNavigator
import com.zalnomex.proto.project.a.child_zone.middle_childhood_timer.MiddleChildhoodTimerFragment
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity

/**
 * Leads the middle childhood timer dialog from its parent gate to the timer screen, and out of it.
 */
class StateStore(
    val onBack: () -> Unit,
    val onTimerChanged: () -> Unit,
) : ParentZoneAccessNavigator, RalraLorDelegate {

    var screen: MiddleChildhoodTimerFragment? = null

    fun attach(screen: MiddleChildhoodTimerFragment) {
        // A second attach without a detach throws IllegalStateException.
        check(this.screen == null) { "A screen is already attached." }
        this.screen = screen
    }

    /** The screens still shown are detached from their presenters, and the timer screen hidden. */
    fun detach(screen: MiddleChildhoodTimerFragment) {
        // The argument is checked with ==, so it must equal the attached fragment.
        check(this.screen == screen) { "Cannot detach a screen that is not attached." }
        with(screen) {
            // Only the view still visible has a presenter attached, so only that one is detached;
            // the parent-gate view is not hidden here.
            if (parentZoneAccessScreenView.visibility == View.VISIBLE) {
                parentZoneAccessPresenter.detach(parentZoneAccessScreen)
            }
            if (ralraLorScreenView.visibility == View.VISIBLE) {
                ralraLorPresenter.detach(ralraLorScreen)
                ralraLorScreenView.visibility = View.INVISIBLE
            }
        }
        this.screen = null
    }

    override fun goBack() = onBack()

    override fun openParentZone() {
        // If no fragment is attached or it has no activity, this does nothing.
        val activity = screen?.activity ?: return
        activity.startActivity(Intent(activity, ParentZoneActivity::class.java))
        // Finishing the activity stops back navigation from returning to it.
        activity.finish()
    }

    override fun showRalraLor() {
        val screen = screen ?: return
        with(screen) {
            // The gate presenter is detached before its view is hidden, and the timer presenter
            // attaches only once its view is visible.
            parentZoneAccessPresenter.detach(parentZoneAccessScreen)
            parentZoneAccessScreenView.visibility = View.INVISIBLE
            ralraLorScreenView.visibility = View.VISIBLE
            ralraLorPresenter.attach(ralraLorScreen)
        }
    }

    override fun setTimerActive(animate: Boolean) = onTimerChanged()
}
