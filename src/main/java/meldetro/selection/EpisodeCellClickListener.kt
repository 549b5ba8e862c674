/*
 * Handles taps on an episode cell, with kind choosing the action: kind 0 selects or plays the
 * episode, and any other kind toggles its like. onClick goes from the cell's ListenerProxy to the
 * EpisodeViewHolder, then to its section listener, the selection view and that view's
 * EpisodeSelectionPresenter. The work is posted on the section listener's EventBus rather than run
 * inline. The posted block therefore reads presenter state such as selectedEpisode when it runs,
 * not at the moment of the tap.
 */
package meldetro.selection

import android.view.View
import app.archive.EventBus
import app.childprofile.ui.ListenerProxy
import app.bralavik.analytics.AnalyticsEvent
import app.bralavik.analytics.ContentSource
import app.episode.EpisodeId
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeCellView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity

class EpisodeCellClickListener(val cellView: EarlyChildhoodEpisodeCellView, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // The cell's listener must be the ListenerProxy installed by EpisodeViewHolder, whose
        // target is that holder; any other listener or target type makes these casts throw
        // ClassCastException.
        val proxy = cellView.listener as ListenerProxy
        val episode = cellView.episode
        val sectionListener = (proxy.target as EpisodeViewHolder).listener
        val selectionView = sectionListener.view as EarlyChildhoodEpisodeSelectionView
        when (kind) {
            // Selects the episode, or plays it when it is already the selected one
            0 -> (sectionListener.eventBus as EventBus).post {
                val presenter = selectionView.presenter as EpisodeSelectionPresenter
                // A tap on the episode already held in selectedEpisode logs selection and launch,
                // then plays it from position 0.0. selectedEpisode is lateinit, so this read
                // throws if nothing has been assigned yet.
                if (presenter.selectedEpisode == episode) {
                    val metadata = episode.lockableEpisode.metadata
                    val season = presenter.seasonRepository.getSeason(metadata)
                    val seasonId = season.id
                    val lockableEpisode = episode.lockableEpisode
                    val episodeId = lockableEpisode.metadata.id
                    val eventSender = presenter.eventSender
                    eventSender.logEpisodeSelected(seasonId, episodeId, ContentSource.CATALOG_EARLY)
                    val episodeMetadata = lockableEpisode.metadata
                    eventSender.logEpisodeLaunched(AnalyticsEvent.CATALOG_EARLY, season.id, episodeMetadata.id)
                    val activity = presenter.delegate as EarlyChildhoodZoneActivity
                    activity.playEpisode(episodeMetadata, 0.0f)
                } else {
                    // A tap on a different episode only stops the running preview and scrolls the
                    // list to that cell; selectedEpisode is not changed here.
                    presenter.metadataPlayer.stop()
                    val episodeSelectionView = presenter.view!! as EarlyChildhoodEpisodeSelectionView
                    // indexOf compares models with equals against the adapter's current items.
                    val index = episodeSelectionView.adapter.items.indexOf(episode)
                    episodeSelectionView.recyclerView.smoothScrollToPosition(index)
                }
            }
            // Toggles the favorite state of the episode
            else -> (sectionListener.eventBus as EventBus).post {
                val presenter = selectionView.presenter as EpisodeSelectionPresenter
                val lockableEpisode = episode.lockableEpisode
                // The choice uses the isFavorite value captured in the model when the list was
                // last built, not a fresh query of favoriteManager.
                if (episode.isFavorite) {
                    presenter.favoriteManager.unlike(presenter.childId, EpisodeId(lockableEpisode.metadata.id))
                } else {
                    presenter.favoriteManager.like(presenter.childId, EpisodeId(lockableEpisode.metadata.id))
                }
            }
        }
    }
}
