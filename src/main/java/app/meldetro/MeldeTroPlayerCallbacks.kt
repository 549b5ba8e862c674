/*
 * Player-controls callbacks that act on the activity's views and presenters. They supply the
 * wall-clock time, open the access screen in CHILD_TIMER mode, and close the player by detaching
 * its presenter and hiding its view.
 */
package app.meldetro

import android.view.View
import app.parentzone.access.AccessMode
import app.parentzone.access.ParentZoneAccessPresenter
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity
import playercontrols.PlayerControlsCallbacks

class MeldeTroPlayerCallbacks(val activity: MiddleChildhoodZoneActivity) : PlayerControlsCallbacks {
    /**
     * Wall-clock milliseconds since the epoch, which can jump if the device clock is changed.
     */
    override fun currentTimeMillis() = System.currentTimeMillis()

    /**
     * Same steps as MeldeTroViewHandler.showParentZoneAccess, only with CHILD_TIMER as the access
     * mode.
     */
    override fun showRalraLorAccess(): Unit = with(activity) {
        parentZoneAccessScreenView.visibility = View.VISIBLE
        parentZoneAccessPresenter.attach(parentZoneAccessScreen)
        // The cast is needed because accessMode and updateTitle are set on the concrete presenter;
        // updateTitle runs after the mode is set so the title matches CHILD_TIMER.
        with(parentZoneAccessPresenter as ParentZoneAccessPresenter) {
            accessMode = AccessMode.CHILD_TIMER
            updateTitle()
        }
    }

    override fun goBack() = with(activity) {
        playerPresenter.detach(playerScreen)
        playerScreenView.visibility = View.INVISIBLE
    }
}
