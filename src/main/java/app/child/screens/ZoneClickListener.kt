/*
 * Handles clicks on child-zone controls by action code. Codes 0 and 1 push the parent-zone access
 * screen and set its mode to ACCESS_PARENT_ZONE or CHILD_TIMER. Any other code cancels the
 * presenter's scheduled timer task and shows a long snackbar anchored to the timer view.
 */
package app.child.screens

import com.google.android.material.snackbar.Snackbar
import app.parentzone.access.AccessMode
import app.parentzone.access.ParentZoneAccessPresenter as ParentAccessPresenterImpl
import android.view.View
import com.zalnomex.proto.project.R
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity

class ZoneClickListener(val activity: EarlyChildhoodZoneActivity, val action: Int) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (action) {
			0 -> {
				// view!! throws NullPointerException if the presenter has no view at click time.
				val zoneActivity = activity.presenter.view!! as EarlyChildhoodZoneActivity
				val screen = zoneActivity.parentZoneAccessScreenHolder
				zoneActivity.pushScreen(screen)
				val accessPresenter = zoneActivity.parentZoneAccessScreenHolder.presenter as ParentAccessPresenterImpl
				// The mode is set before updateTitle, so the title is built from the new mode.
				accessPresenter.accessMode = AccessMode.ACCESS_PARENT_ZONE
				accessPresenter.updateTitle()
			}
			1 -> {
				val zoneActivity = activity.presenter.view!! as EarlyChildhoodZoneActivity
				val screen = zoneActivity.parentZoneAccessScreenHolder
				zoneActivity.pushScreen(screen)
				val accessPresenter = zoneActivity.parentZoneAccessScreenHolder.presenter as ParentAccessPresenterImpl
				accessPresenter.accessMode = AccessMode.CHILD_TIMER
				accessPresenter.updateTitle()
			}
			else -> {
				val presenter = activity.presenter
				presenter.scheduler.removeCallbacks(presenter.timerTask)
				val timer = (presenter.view!! as EarlyChildhoodZoneActivity).timer
				Snackbar.make(timer, R.string.child_zone_airplane_mode_on, Snackbar.LENGTH_LONG).show()
			}
		}
	}
}
