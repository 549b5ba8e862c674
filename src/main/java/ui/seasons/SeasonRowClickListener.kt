/*
 * Handles taps on a season row, with the action chosen by the type code given at construction: 0
 * opens the season and any other value toggles the season's favorite state. Both paths do nothing
 * when the row has no listener. Both reach SerieDetailsPresenter2 by casting the row's listener
 * and then its owner view's presenter, so a listener or presenter of another type throws
 * ClassCastException. Opening hides the screens now shown, records the season as opened for the
 * child profile and routes to season details.
 */
package ui.seasons

import android.view.View
import app.bralavik.analytics.ContentSource
import app.dispatch.DelegatingCallbacks as SerieDetailsSeasonRowListener
import meldetro.seasondetails.SeasonDetailsPresenterImpl as SeasonDetailsPresenter2
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSeasonRowView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieDetailsView

class SeasonRowClickListener(private val row: MiddleChildhoodSeasonRowView, private val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val listener = row.listener
                if (listener != null) {
                    val season = row.season
                    val likedContentManager = listener as SerieDetailsSeasonRowListener
                    val widget =
                        (likedContentManager.owner as MiddleChildhoodSerieDetailsView).presenter
                    val activityCallback = widget as SerieDetailsPresenter2
                    val listenState = activityCallback.delegate.activity
                    // A season details screen is detached and hidden only while it is visible; the
                    // serie details screen is detached and hidden on every open.
                    if (listenState.seasonDetailsScreenView.visibility == View.VISIBLE) {
                        val episodesByTypeMap = listenState.seasonDetailsPresenter
                        val metadata = listenState.seasonDetailsScreen
                        (episodesByTypeMap as SeasonDetailsPresenter2).detach(metadata)
                        listenState.seasonDetailsScreenView.visibility = View.INVISIBLE
                    }

                    val episodesByTypeMap = listenState.serieDetailsPresenter
                    val metadata = listenState.serieDetailsScreen
                    (episodesByTypeMap as SerieDetailsPresenter2).detach(metadata)
                    listenState.serieDetailsScreenView.visibility = View.INVISIBLE

                    val seasonId = season.season
                    val seaProgressState = activityCallback.openedSeasonRepository
                    val profileId = activityCallback.childProfileId
                    val seasonId2 = seasonId.id
                    // Marking the season opened makes updateScreen treat it as no longer new,
                    // because isNew requires the id to be absent from the opened seasons.
                    seaProgressState.openSeason(profileId, seasonId2)

                    // The same content source goes to routing and to the analytics event, so both
                    // carry CATALOG_MIDDLE.
                    val reasonCode = ContentSource.CATALOG_MIDDLE
                    activityCallback.router.showSeasonDetails(
                        seasonId,
                        reasonCode
                    )

                    activityCallback.eventSender.logAlbumSelected(seasonId.id, reasonCode)
                }
            }

            else -> {
                val listener = row.listener
                if (listener != null) {
                    val season = row.season
                    val likedContentManager = listener as SerieDetailsSeasonRowListener
                    // The toggle relies on the row's current model: updateFavoriteSeason unlikes
                    // when isFavorite is true and likes otherwise.
                    val widget =
                        (likedContentManager.owner as MiddleChildhoodSerieDetailsView).presenter
                    (widget as SerieDetailsPresenter2).updateFavoriteSeason(season)
                }
            }
        }
    }
}
