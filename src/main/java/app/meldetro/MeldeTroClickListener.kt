/*
 * Handles clicks in the middle-childhood zone in one of two ways, chosen once by the constructor's
 * mode. Mode 0 routes to the parent-zone access screen through the presenter's router. Any other
 * mode starts the timer manager for the presenter's child and confirms this with a long message
 * bar.
 */
package app.meldetro

import com.zalnomex.proto.project.a.R
import android.view.View
import com.google.android.material.snackbar.Snackbar as MessageBar
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity

class MeldeTroClickListener(
        private val activity: MiddleChildhoodZoneActivity,
        private val mode: Int)
    : View.OnClickListener {

    override fun onClick(view: View?) {
        // Only 0 is matched, so 1, -1 and any other value all start the timer.
        when (mode) {
            0 -> activity.presenter.router.showParentZoneAccess()

            else -> with(activity.presenter) {
                // The message is anchored on the activity's avatar view.
                meldeTroLimitTimerManager.start(childId)
                MessageBar.make(
                        activity.childAvatar as View, R.string.child_timer_started, MessageBar.LENGTH_LONG
                ).show()
            }
        }
    }
}
