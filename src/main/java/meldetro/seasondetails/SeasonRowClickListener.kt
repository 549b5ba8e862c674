/*
 * Turns clicks on an episode row into an EpisodeClickEvent posted on the row listener's event bus.
 * The event carries the season details view and the row's episode.
 */
package meldetro.seasondetails

import android.view.View
import app.archive.EventBus
import app.pager.PagerController
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.MiddleChildhoodSeasonDetailsRowView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.SeasonDetailsView

class SeasonRowClickListener(val rowView: MiddleChildhoodSeasonDetailsRowView, val type: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            // Type 0 posts the event with code 1, and any other type posts it with code 0.
            0 -> {
                val listener = rowView.listener
                // Without a listener the click is dropped.
                if (listener != null) {
                    val episode = rowView.episode
                    val pagerController = listener as PagerController
                    // The PagerController's target and data are cast to the season details view
                    // and the event bus, so values of other types throw a ClassCastException here.
                    val event = EpisodeClickEvent(pagerController.target as SeasonDetailsView, episode, 1)
                    (pagerController.data as EventBus).post(event)
                }
            }
            else -> {
                val listener = rowView.listener
                if (listener != null) {
                    val episode = rowView.episode
                    val pagerController = listener as PagerController
                    val event = EpisodeClickEvent(pagerController.target as SeasonDetailsView, episode, 0)
                    (pagerController.data as EventBus).post(event)
                }
            }
        }
    }
}
