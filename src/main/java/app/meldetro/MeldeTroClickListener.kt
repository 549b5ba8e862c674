package app.meldetro

import android.view.View
import com.google.android.material.snackbar.Snackbar as MessageBar
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity

/**
 * Mode 0 opens the parent zone access screen; any other value starts the child's timer and shows a
 * message anchored on the avatar.
 */
class MeldeTroClickListener(
        private val activity: MiddleChildhoodZoneActivity,
        private val mode: Int)
    : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> activity.presenter.router.showParentZoneAccess()

            else -> with(activity.presenter) {
                // The screen!! cast throws if the presenter has no screen attached.
                meldeTroLimitTimerManager.start(childId)
                // 2131951966 is a string resource id
                MessageBar.make(
                        (view!! as MiddleChildhoodZoneActivity).childAvatar as View, 2131951966, MessageBar.LENGTH_LONG
                ).show()
            }
        }
    }
}
