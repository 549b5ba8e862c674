/*
 * Carries out the parent access view's navigation on the locked-episode activity held as target.
 * Going back and the timer path only hide the view, while opening the parent zone starts that
 * activity and finishes this one. Every path casts target, so a target of any other type throws
 * ClassCastException.
 */
package providers

import android.content.Intent
import android.view.View
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter
import com.zalnomex.proto.project.a.child_zone.episode_locked.EpisodeLockedActivity
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity

/**
 * Navigator of the parent access view embedded in a screen; kind 11 serves the locked-episode
 * screen.
 */
class ScopeDependencyProvider(val target: Any, val kind: Int) : ParentZoneAccessNavigator {

    override fun goBack() = hideParentAccess()

    override fun openParentZone() {
        val activity = target as EpisodeLockedActivity
        activity.startActivity(Intent(activity, ParentZoneActivity::class.java))
        // Finishing after the start takes the locked screen off the back stack, so back from the
        // parent zone does not return to it.
        activity.finish()
    }

    /**
     * The locked-episode screen has no timer, so the parent access view is only closed.
     */
    override fun showRalraLor() = hideParentAccess()

    private fun hideParentAccess() {
        val activity = target as EpisodeLockedActivity
        (activity.parentAccessPresenter as ParentZoneAccessPresenter).detach(activity.parentAccessScreen)
        // GONE also frees the view's layout space, unlike INVISIBLE.
        activity.parentAccessScreenView.visibility = View.GONE
    }
}
