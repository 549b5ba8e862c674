/*
 * Handles taps on the zone selection screen, with the id naming the control. Id 0 opens the parent
 * zone access view through the presenter's destination, and ids 1 to 4 request the child lock for
 * the matching child cell. Ids 5 and 6 both open AddChildProfileActivity, and any other id forces
 * a catalog refresh.
 */
package app.meldetro.wiring

import android.content.Intent
import android.view.View
import com.zalnomex.proto.project.a.child_profile.AddChildProfileActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity

class ZoneSelectionClickListener(val activity: ZoneSelectionActivity, val id: Int) : View.OnClickListener {

    override fun onClick(view: android.view.View) {
        when (id) {
            0 -> {
                val presenter = activity.presenter
                // showCurrentDestination reads destination with !!, so it must be assigned before
                // that call.
                presenter.destination = ParentZoneDestination
                presenter.showCurrentDestination()
            }
            0x1 -> {
                activity.requestChildLock(activity.childItem1)
            }
            0x2 -> {
                activity.requestChildLock(activity.childItem2)
            }
            0x3 -> {
                activity.requestChildLock(activity.childItem3)
            }
            0x4 -> {
                activity.requestChildLock(activity.childItem4)
            }
            0x5 -> {
                val zoneSelectionScreen = activity.presenter.view
                val screen = zoneSelectionScreen!! as ZoneSelectionActivity
                val intent = Intent(screen, AddChildProfileActivity::class.java)
                screen.startActivity(intent)
            }
            0x6 -> {
                val zoneSelectionController1 = activity.presenter.view
                val screen1 = zoneSelectionController1!! as ZoneSelectionActivity
                val intent1 = Intent(screen1, AddChildProfileActivity::class.java)
                screen1.startActivity(intent1)
            }
            else -> {
                // This bypasses the refreshIfStale path used by attach; the resulting status
                // change reaches the presenter's catalog observer.
                activity.presenter.catalogManager.forceRefresh()
            }
        }
    }
}
