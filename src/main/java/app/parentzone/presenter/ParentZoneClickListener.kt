/*
 * Handles header clicks in the parent zone: index 0 opens child selection tagged as a header
 * start, and any other index calls start on the shared Analytics instance with a fixed store
 * label.
 */
package app.parentzone.presenter

import android.view.View
import app.analytics2.Analytics
import app.bralavik.analytics.AppStartSource
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity

class ParentZoneClickListener(
    private val activity: ParentZoneActivity,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (index) {
            0 -> activity.parentZonePresenter.view!!.showChildSelectionDialog(AppStartSource.HEADER)
            else -> {
                val parentZoneActivity = activity.parentZonePresenter.view!! as ParentZoneActivity
                Analytics.getAnalytics().start(parentZoneActivity, "ALMA#everywhere#store")
            }
        }
    }
}
