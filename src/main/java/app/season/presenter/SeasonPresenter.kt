/*
 * Ties the season screen to three LiveData sources: the current user, the download state of each
 * season item and the currently playing content. attachScreen accepts one screen and subscribes a
 * dedicated observer to each source. detachScreen must get that same screen; it unsubscribes the
 * same observers, stops playback and then clears the screen.
 */
package app.season.presenter

import app.access.EpisodeAccessChecker
import app.auth.AuthSessionController
import app.bralavik.analytics.BralaVikAnalytics
import images.ContentImageDownloader
import app.pager3.ContentDownloadManager
import app.player.MetadataPlayer
import app.series.SerieRepository
import app.util.AppUtils
import season.SeasonMetadata

/**
 * Presenter for the season details screen.
 */
class SeasonPresenter(
    val season_metadata: SeasonMetadata,
    val content_manager: ContentDownloadManager,
    val metadata_player: MetadataPlayer,
    val event_sender: BralaVikAnalytics,
    val lockedContentManager: EpisodeAccessChecker,
    val serie_repository: SerieRepository,
    val authenticationManager: AuthSessionController,
    val contentImageDownloader: ContentImageDownloader
) {

    var screen: SeasonDetailsView? = null
    var attached: Boolean = false

    /**
     * Kinds 0, 1 and 2 go to the playing, download state and user subscriptions respectively.
     */
    val firstAction = SeasonDetailsObserver(this, 0)
    val secondAction = SeasonDetailsObserver(this, 1)
    val thirdAction = SeasonDetailsObserver(this, 2)

    /** Set while a download asked from this screen may still fail. */
    var async_market_validation = false

    fun attachScreen(screen: SeasonDetailsView) {
        check(this.screen == null) { "A screen is already attached." }
        this.screen = screen
        attached = true
        authenticationManager.getCurrentUser().observeForever(thirdAction)
        for (item in AppUtils.buildSeasonItems(season_metadata)) {
            // One observer instance is shared by every item's download state.
            content_manager.getDownloadState(item).observeForever(secondAction)
        }
        metadata_player.currentPlaying().observeForever(firstAction)
    }

    fun detachScreen(screen: SeasonDetailsView) {
        check(this.screen == screen) { "Cannot detach a screen that is not attached." }
        authenticationManager.getCurrentUser().removeObserver(thirdAction)
        // The item list is rebuilt here, so removal reaches the attached LiveData only when the
        // same items map to the same LiveData.
        for (item in AppUtils.buildSeasonItems(season_metadata)) {
            content_manager.getDownloadState(item).removeObserver(secondAction)
        }
        metadata_player.currentPlaying().removeObserver(firstAction)
        // Playback stops when the screen leaves.
        metadata_player.stop()
        attached = false
        this.screen = null
    }
}
