/*
 * Handles clicks on a season row in the serie details list, where action chooses the behaviour: 0
 * opens that season's details screen, and any other value toggles the season's download. The
 * presenter is reached through the row's listener, whose target must be the SerieDetailsActivity.
 */
package app.library.seriedetails

import android.content.Intent
import android.view.View
import app.util.AppUtils
import app.bralavik.analytics.AnalyticsScreen
import app.pager3.Content
import app.pager3.DownloadStatus
import app.library.seriedetails.ActivitySeasonRowListener as EventRelay
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsActivity
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SeasonRowView
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieDetailsActivity

class SeasonRowClickListener(
    val rowView: SeasonRowView,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        // When the row has no listener set, the click does nothing.
        rowView.listener?.let { listener ->
            val details = rowView.seasonDetails!!
            val metadata = details.season
            // Both casts throw ClassCastException unless the row's listener is the activity relay
            // targeting SerieDetailsActivity.
            val presenter = ((listener as EventRelay).target as SerieDetailsActivity).presenter
            when (action) {
                0 -> {
                    val activity = presenter.view!! as SerieDetailsActivity
                    val intent = Intent(activity, SeasonDetailsActivity::class.java).apply {
                        putExtra("season-metadata", metadata)
                    }
                    activity.startActivity(intent)
                    // Finishing removes the serie details screen from the back stack, so leaving
                    // season details does not return to it.
                    activity.finish()
                }
                else -> {
                    val contentManager = presenter.contentManager
                    // The status is recomputed from the download manager rather than read from
                    // details.contentStatus, so the toggle follows the current state.
                    val downloadStatus = AppUtils.computeDownloadState(contentManager, metadata)
                    val images = presenter.contentImageDownloader
                    when (downloadStatus) {
                        // A downloaded season is removed: every item's download is cancelled, then
                        // the season images are deleted.
                        DownloadStatus.DOWNLOADED -> {
                            val downloadedContent: MutableList<Content> =
                                    AppUtils.buildSeasonItems(metadata) as ArrayList<Content>
                            for (content in downloadedContent) {
                                contentManager.cancelDownload(content)
                            }
                            images.deleteImages(metadata)
                        }
                        // Each item is queued with the parental serie details screen as the
                        // analytics source, then the season images are fetched.
                        DownloadStatus.TO_DOWNLOAD -> {
                            val downloadedContent: MutableList<Content> =
                                    AppUtils.buildSeasonItems(metadata) as ArrayList<Content>
                            for (content in downloadedContent) {
                                contentManager.startDownload(
                                    content,
                                    AnalyticsScreen.PARENTAL_SERIE_DETAILS, null
                                )
                            }
                            images.downloadImages(metadata)
                        }
                        else ->
                            throw IllegalStateException("We should not be able to click for status: $downloadStatus")
                    }
                }
            }
        }
    }
}
