/*
 * Click handler for the serie details screen that picks its action from an integer code: 0 closes
 * the serie details through the presenter, and any other code asks the presenter's router to show
 * parent zone access.
 */
package ui.seasons

import android.view.View
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieDetailsView

class SerieHeaderClickListener(
    private val view: MiddleChildhoodSerieDetailsView,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                (this.view.presenter as SerieDetailsPresenter2).closeSerieDetails()
            }

            else -> {
                val presenter = this.view.presenter
                val profileManager = (presenter as SerieDetailsPresenter2).router
                profileManager.showParentZoneAccess()
            }
        }
    }
}
