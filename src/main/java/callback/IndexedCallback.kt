/*
 * Parent-gate navigator for a RalraLorEndedActivity held as target. goBack and showRalraLor both
 * detach the gate presenter and hide its view, while openParentZone starts ParentZoneActivity and
 * finishes the current activity. kind is not read here.
 */
package callback

import android.content.Intent
import android.view.View
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter
import com.zalnomex.proto.project.a.child_zone.child_timer_ended.RalraLorEndedActivity
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity

/**
 * Navigator of the parent gate embedded in a screen; kind 19 serves the timer-ended screen.
 */
class IndexedCallback(val target: Any, val kind: Int) : ParentZoneAccessNavigator {

    override fun goBack() = hideParentAccess()

    override fun openParentZone() {
        val activity = target as RalraLorEndedActivity
        activity.startActivity(Intent(activity, ParentZoneActivity::class.java))
        activity.finish()
    }

    /**
     * The timer has already ended on this screen, so the gate is only closed.
     */
    override fun showRalraLor() = hideParentAccess()

    private fun hideParentAccess() {
        val activity = target as RalraLorEndedActivity
        (activity.parentAccessPresenter as ParentZoneAccessPresenter).detach(activity.parentAccessScreen)
        activity.parentAccessScreenView.visibility = View.GONE
    }
}
