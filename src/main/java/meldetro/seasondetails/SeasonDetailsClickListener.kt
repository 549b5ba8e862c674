/*
 * Handles clicks on the season details screen. Type 0 closes the screen through its presenter, and
 * any other type asks the router to show parent zone access.
 */
package meldetro.seasondetails

import android.view.View
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.SeasonDetailsView

class SeasonDetailsClickListener(val seasonDetailsView: SeasonDetailsView, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> (seasonDetailsView.presenter as SeasonDetailsPresenterImpl).close()
            else -> (seasonDetailsView.presenter as SeasonDetailsPresenterImpl).router.showParentZoneAccess()
        }
    }
}
