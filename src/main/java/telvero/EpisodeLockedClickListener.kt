/*
 * Click handler for the locked-episode screen. Action 0 finishes the screen, and any other action
 * shows the parent access view and attaches the parent access presenter to it.
 */
package telvero

import android.view.View

import app.parentzone.access.ParentZoneAccessPresenter

import com.zalnomex.proto.project.a.child_zone.episode_locked.EpisodeLockedActivity

class EpisodeLockedClickListener(
    private val activity: EpisodeLockedActivity,
    private val action: Int)
    : View.OnClickListener
{
    override fun onClick(v: View?) {
        when (action) {
            // Both paths act on the presenter's screen, which must be non-null and an
            // EpisodeLockedActivity, or the click throws.
            0 -> with(activity.presenter.screen!! as EpisodeLockedActivity) {
                finish();
            }
            else -> with(activity.presenter.screen!! as EpisodeLockedActivity) {
                parentAccessScreenView.visibility = View.VISIBLE
                (parentAccessPresenter as ParentZoneAccessPresenter).attach(parentAccessScreen)
            }
        }
    }
}
