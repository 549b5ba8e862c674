package app.season.presenter

import app.access.EpisodeAccessChecker
import app.auth.AuthSessionController
import app.bralavik.analytics.BralaVikAnalytics
import app.images.ContentImageDownloader
import app.pager3.ContentDownloadManager
import app.player.MetadataPlayer
import app.series.SerieRepository
import season.SeasonMetadata

/**
 * Presenter for the season details screen.
 */
class SeasonPresenter(
    val seasonMetadata: SeasonMetadata,
    val contentManager: ContentDownloadManager,
    val metadataPlayer: MetadataPlayer,
    val eventSender: BralaVikAnalytics,
    val lockedContentManager: EpisodeAccessChecker,
    val serieRepository: SerieRepository,
    val authenticationManager: AuthSessionController,
    val contentImageDownloader: ContentImageDownloader
) {

    /**
     * This stays null until a view is assigned, so callers must handle the unset case.
     */
    var screen: SeasonDetailsView? = null
    var attached: Boolean = false

    /**
     * The three focus controllers share this presenter and differ only by the index passed to
     * each: 0, 1 or 2.
     */
    val firstAction = FocusController(this, 0)
    val secondAction = FocusController(this, 1)
    val thirdAction = FocusController(this, 2)
}
