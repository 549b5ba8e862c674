/*
 * Holds the serie, the services the details screen uses and its shared state, and owns three
 * SerieDetailsObserver instances built with types 0, 1 and 2. The observers read its fields back,
 * and header clicks set or clear previewing.
 */
package app.library.seriedetails

import app.auth.AuthSessionController
import app.bralavik.analytics.BralaVikAnalytics
import images.ContentImageDownloader
import app.pager3.ContentDownloadManager
import app.player.MetadataPlayer
import app.series.SerieMetadata

class SerieDetailsPresenter(
    val serieMetadata: SerieMetadata,
    val contentManager: ContentDownloadManager,
    val metadataPlayer: MetadataPlayer,
    val eventSender: BralaVikAnalytics,
    val authenticationManager: AuthSessionController,
    val contentImageDownloader: ContentImageDownloader
) {
    val previewObserver = SerieDetailsObserver(this, 0)

    val seasonsObserver = SerieDetailsObserver(this, 1)

    val serieObserver = SerieDetailsObserver(this, 2)

    /**
     * The observers dereference this with !!, so it must be set before they receive events.
     */
    var view: SerieDetailsView? = null

    // Set when the user starts downloading the whole serie
    var previewing = false
}
