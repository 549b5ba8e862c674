/*
 * Handles clicks on the season-details header, with each instance bound to one action code. Every
 * branch reads the header's current model and reaches the presenter through the header listener's
 * owning activity. Download and delete set or clear the pending-request flag that the download
 * observer reads, then start or remove every item built from the season along with its images.
 * Preview toggles playback of the season preview, navigation opens the series screen, and child
 * selection offers the season's first episode by sort order.
 */
package app.season.presenter

import app.bralavik.analytics.AnalyticsEvent
import app.bralavik.analytics.AnalyticsScreen
import app.bralavik.analytics.ClickAction
import android.content.Context
import android.content.Intent
import android.view.View
import callbacks.SeasonHeaderHandler
import childselection.ChildSelectionScreen
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsActivity
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsHeaderView
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieDetailsActivity
import app.pager3.ContentType
import sorting.SortKeyComparator
import app.util.AppUtils

class SeasonHeaderClickListener(private val view: SeasonDetailsHeaderView, private val action: Int) : View.OnClickListener {

    /**
     * Any value other than the first four, DELETE included, runs the removal branch.
     */
    companion object {
        const val DOWNLOAD = 0
        const val PREVIEW = 1
        const val NAVIGATION = 2
        const val CHILD_SELECTION = 3
        const val DELETE = 4
    }

    override fun onClick(view: View?) {
        this.view.apply {
            when (action) {
                DOWNLOAD -> {
                    val model = currentModel!!
                    val activity = (headerListener!! as SeasonHeaderHandler).owner as SeasonDetailsActivity
                    val presenter = activity.presenter
                    val metadata = model.season.metadata
                    // The flag is set before the downloads start, so a TO_DOWNLOAD status reported
                    // afterwards is read by the observer as this request failing.
                    presenter.async_market_validation = true
                    val items = AppUtils.buildSeasonItems(metadata)
                    items.forEach { item -> presenter.content_manager.startDownload(item, AnalyticsScreen.PARENTAL_SEASON_DETAILS, null) }
                    presenter.contentImageDownloader.download(metadata)
                    val seasonId = presenter.season_metadata.id
                    presenter.event_sender.logAlbumInformationClick(seasonId, ClickAction.DOWNLOAD)

                }
                PREVIEW -> {
                    val model = currentModel!!
                    // PREVIEW, CHILD_SELECTION and the removal branch do nothing without a header
                    // listener. DOWNLOAD and NAVIGATION instead assert that one is set.
                    headerListener?.let {
                        val activity = (it as SeasonHeaderHandler).owner as SeasonDetailsActivity
                        val presenter = activity.presenter
                        val metadata = model.season.metadata
                        val itemId = metadata.id
                        val event_sender = presenter.event_sender
                        event_sender.logAlbumInformationClick(itemId, ClickAction.PREVIEW)
                        val seasonMetadata = metadata
                        val metadataPlayer = presenter.metadata_player
                        // Clicking while this season is already playing stops playback. Otherwise
                        // the season preview starts and is logged with an empty episode id.
                        if (seasonMetadata == metadataPlayer.currentPlaying().value) {
                            metadataPlayer.stop()
                        } else {
                            metadataPlayer.play(seasonMetadata, ContentType.SEASON_PREVIEW)
                            val event = AnalyticsEvent.CATALOG_PARENTAL_PREVIEW_SEASON
                            event_sender.logEpisodeLaunched(event, seasonMetadata.id, "")
                        }
                    }
                }
                NAVIGATION -> {
                    val model = currentModel!!
                    val activity = (headerListener!! as SeasonHeaderHandler).owner as SeasonDetailsActivity
                    val presenter = activity.presenter
                    val metadata = model.season.metadata
                    val serieMetadata = presenter.serie_repository.getSerieBySeason(metadata)
                    // The activity itself serves as the Context that launches the series screen.
                    val context: Context = presenter.screen!! as SeasonDetailsActivity
                    val intent = Intent(context, SerieDetailsActivity::class.java)
                    intent.putExtra("serie-metadata", serieMetadata)
                    context.startActivity(intent)
                }
                CHILD_SELECTION -> {
                    val model = currentModel!!
                    headerListener?.let {
                        val activity = (it as SeasonHeaderHandler).owner as SeasonDetailsActivity
                        val presenter = activity.presenter
                        val metadata = model.season.metadata
                        // Sorting with SortKeyComparator and taking the first element picks the
                        // episode offered to child selection. An empty episode list makes first()
                        // throw NoSuchElementException.
                        val episode = metadata.episodes.sortedWith(SortKeyComparator(10)).first()
                        val screen: ChildSelectionScreen = presenter.screen!! as SeasonDetailsActivity
                        screen.showChildSelectionDialog(episode)
                        val itemId = presenter.season_metadata.id
                        presenter.event_sender.logAlbumInformationClick(itemId, ClickAction.FIRST_EPISODE)
                    }
                }
                else -> {
                    val model = currentModel!!
                    headerListener?.let {
                        val activity = (it as SeasonHeaderHandler).owner as SeasonDetailsActivity
                        val presenter = activity.presenter
                        val metadata = model.season.metadata
                        // The flag is cleared first, so TO_DOWNLOAD statuses caused by the removal
                        // are not read as a failed download.
                        presenter.async_market_validation = false
                        val items = AppUtils.buildSeasonItems(metadata)
                        items.forEach { item -> presenter.content_manager.remove(item) }
                        presenter.contentImageDownloader.remove(metadata)
                    }
                }

            }
        }

    }
}
