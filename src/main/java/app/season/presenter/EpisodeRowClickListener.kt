/*
 * Handles clicks on a season-details episode row, with the action given at construction choosing
 * one of two paths. The PRESENT path reaches the presenter through the row's episode listener and
 * its owning activity. From there a locked episode starts the store placement, while an unlocked
 * one opens child selection and logs the launch. Any other action toggles whether the row is
 * expanded.
 */
package app.season.presenter

import app.bralavik.analytics.AnalyticsEvent
import android.view.View
import childselection.ChildSelectionScreen
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsActivity
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsEpisodeRowView
import listeners.EpisodeRowHandler
import app.analytics2.Analytics

class EpisodeRowClickListener(private val view: SeasonDetailsEpisodeRowView, private val action: Int) : View.OnClickListener {

    /**
     * Only PRESENT opens the episode. HIDE and any other value fall through to the expand toggle.
     */
    companion object {
        const val PRESENT = 0
        const val HIDE = 1
    }

    override fun onClick(view: View?) {
        this.view.apply {
            when (action) {
                // With no episode listener set, a PRESENT click does nothing.
                PRESENT -> episodeListener?.let {
                    val episode = currentEpisode!!
                    val activity = (it as EpisodeRowHandler).owner as SeasonDetailsActivity
                    val presenter = activity.presenter
                    if (episode.isLocked) {
                        val screen = presenter.screen!! as SeasonDetailsActivity
                        Analytics.getAnalytics().startPlacement(screen, "ALMA#everywhere#store")
                    } else {
                        val screen: ChildSelectionScreen = presenter.screen!! as SeasonDetailsActivity
                        val metadata = episode.metadata
                        screen.showChildSelectionDialog(metadata)
                        val analyticsEvent = AnalyticsEvent.CATALOG_PARENTAL_EPISODE_VIEW
                        presenter.event_sender.logEpisodeLaunched(analyticsEvent, presenter.season_metadata.id, metadata.id)
                    }
                }
                else -> {
                    expanded = !expanded
                    updateExpandState()
                }
            }
        }

    }
}
