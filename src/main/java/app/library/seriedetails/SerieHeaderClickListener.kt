/*
 * Handles clicks on the serie header, with type choosing the action. Type 0 toggles playback of
 * the first season's preview. Type 1 starts downloading the serie's contents and images, and any
 * other type cancels them. Every branch reaches the presenter through the header's listener, which
 * must be an ActivityHeaderListener whose activity is a SerieDetailsActivity. The previewing flag
 * set on download is later read by SerieDetailsObserver to show its snackbar once, and cancelling
 * clears it.
 */
package app.library.seriedetails

import android.view.View
import app.bralavik.analytics.AnalyticsEvent
import app.bralavik.analytics.AnalyticsScreen
import app.pager3.ContentType
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieDetailsActivity
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieHeaderView
import com.bumptech.glide.e_2
import listeners.ActivityHeaderListener

// type 0: toggle preview, 1: download the serie, other: cancel the download
class SerieHeaderClickListener(
    private val view: SerieHeaderView,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The header must be bound to a model before it can be clicked
                view.currentModel!!
                val listener = view.listener
                // A null listener makes this click do nothing.
                if (listener != null) {
                    val presenter =
                        ((listener as ActivityHeaderListener).activity as SerieDetailsActivity).presenter
                    val serie = presenter.serieMetadata
                    // If the player is not playing the first season, it starts that season's
                    // preview; otherwise it stops. A second click on the same preview therefore
                    // stops it.
                    if (serie.seasons.first() != presenter.metadataPlayer.currentPlaying().value) {
                        presenter.metadataPlayer.play(serie.seasons.first(), ContentType.SEASON_PREVIEW)
                        presenter.eventSender.logEpisodeLaunched(
                            AnalyticsEvent.CATALOG_PARENTAL_PREVIEW_SEASON,
                            serie.id, ""
                        )
                    } else
                        presenter.metadataPlayer.stop()
                }
            }
            1 -> {
                val listener = view.listener!!
                val model = view.currentModel!!
                val presenter =
                    ((listener as ActivityHeaderListener).activity as SerieDetailsActivity).presenter
                // The serie comes from the bound header model, not from presenter.serieMetadata.
                val serie = model.serie.metadata
                // The flag is set before any download starts so the observer's TO_DOWNLOAD check
                // can see it.
                presenter.previewing = true
                for (content in e_2.f(serie)) {
                    presenter.contentManager.startDownload(
                        content,
                        AnalyticsScreen.PARENTAL_SERIE_DETAILS, null
                    )
                }
                val imageDownloader = presenter.contentImageDownloader
                // Both cover images and each season's images are preloaded alongside the content
                // downloads.
                imageDownloader.imageLoader.preload(serie.coverUrl)
                imageDownloader.imageLoader.preload(serie.coverEarlyChildhoodUrl)
                for (season in serie.seasons) {
                    imageDownloader.downloadSeasonImages(season)
                }
            }
            else -> {
                val model = view.currentModel!!
                val listener = view.listener
                if (listener != null) {
                    val presenter =
                        ((listener as ActivityHeaderListener).activity as SerieDetailsActivity).presenter
                    val serie = model.serie.metadata
                    // Clearing the flag stops a later TO_DOWNLOAD status from showing the
                    // start-download snackbar.
                    presenter.previewing = false
                    for (content in e_2.f(serie))
                        presenter.contentManager.cancelDownload(content)
                    val imageDownloader = presenter.contentImageDownloader
                    // These cancels match the preloads and season image downloads started by the
                    // download branch.
                    imageDownloader.imageLoader.cancel(serie.coverUrl)
                    imageDownloader.imageLoader.cancel(serie.coverEarlyChildhoodUrl)
                    for (season in serie.seasons)
                        imageDownloader.cancelSeasonImages(season)
                }
            }
        }
    }
}
