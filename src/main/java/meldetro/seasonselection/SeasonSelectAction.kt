/*
 * Runs a season cell click once the event bus invokes it, working through the selection view's
 * presenter. A season click either opens the season that is already selected or moves the
 * selection to a different one. Any other click type toggles the season's like state for the
 * current child.
 */
package meldetro.seasonselection

import app.bralavik.analytics.ContentSource
import app.childhood.model.ChildhoodSeasonModel
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import app.episode.SeasonId

internal class SeasonSelectAction(private val selectionView: EarlyChildhoodSeasonSelectionView, private val season: ChildhoodSeasonModel, private val clickType: Int) : () -> Unit {

    override operator fun invoke() {
        when (clickType) {
            SeasonCellClickListener.TYPE_ON_SEASON_CLICK -> {
                val presenter = selectionView.presenter as SeasonSelectionPresenter
                // A click on the already selected season opens it, any other season is scrolled to first
                if (presenter.selectedSeason == season) {
                    // The local name shadows the model from here on, so season now means the
                    // underlying season object whose id is logged and stored as opened, and which
                    // is passed to navigation.
                    val season = season.season
                    presenter.eventSender.logAlbumSelected(season.id, ContentSource.CATALOG_EARLY)
                    presenter.openedSeasonRepository.openSeason(presenter.childId, season.id)
                    presenter.delegate.goToEpisodeSelectionScreen(season)
                } else {
                    presenter.metadataPlayer.stop()
                    (presenter.view!! as EarlyChildhoodSeasonSelectionView).scrollToSeason(season)
                }
            }
            else -> {
                val presenter = selectionView.presenter as SeasonSelectionPresenter
                // The like state is read from the model built at the last refresh, so the click
                // flips whatever state that refresh captured.
                if (season.isFavorite) {
                    presenter.favoriteManager.unlike(presenter.childId, SeasonId(season.season.id))
                } else {
                    presenter.favoriteManager.like(presenter.childId, SeasonId(season.season.id))
                }
            }
        }
    }
}
