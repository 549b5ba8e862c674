/*
 * Pushes observed changes into the serie details screen's adapter, with the presenter's type
 * number choosing one of three behaviours. Type 0 marks whether the observed season is the serie's
 * first season and redraws the header row. Type 1 rolls the download states of all contents up
 * into one header status, rebuilds every season row and may show a one-time snackbar. Any other
 * type rebuilds the header model and the whole season list when the subscription-dependent details
 * change. Every branch reaches the activity through presenter.view, so the presenter must have a
 * SerieDetailsActivity set as its view before any event arrives.
 */
package app.library.seriedetails

import com.zalnomex.proto.project.a.R
import com.google.android.material.snackbar.Snackbar as k
import androidx.lifecycle.Observer
import app.auth.AuthenticationUser
import app.pager3.DownloadStatus
import app.util.AppUtils
import com.zalnomex.proto.project.a.parent_zone.library.serie_details.SerieDetailsActivity
import com.bumptech.glide.e_2
import season.SeasonMetadata

// type 0: current preview season, 1: download status, other: authenticated user
class SerieDetailsObserver(
    private val presenter: SerieDetailsPresenter,
    private val type: Int
) : Observer<Any?> {

    override fun onChanged(event: Any?) {
        when (type) {
            0 -> {
                @Suppress("NAME_SHADOWING")
                val event = event as SeasonMetadata?
                val view = presenter.view!!
                // The observed season is compared by equality with the first season only. A null
                // event gives false, and first() throws if the serie has no seasons.
                val seasonIsCurrentPreview = presenter.serieMetadata.seasons.first() == event
                val adapter = (view as SerieDetailsActivity).adapter
                adapter.isCurrentPreview = seasonIsCurrentPreview
                // Only the header row at position 0 depends on the preview flag, so only that row
                // is redrawn.
                adapter.notifyItemChanged(0)
            }
            1 -> {
                @Suppress("NAME_SHADOWING")
                val event = event as DownloadStatus?
                val contentManager = presenter.contentManager
                val serie = presenter.serieMetadata
                var toDownloadCount = 0
                var downloadingCount = 0
                for (content in e_2.f(serie)) {
                    // The !! requires each content's download state to already hold a value; an
                    // empty state throws here.
                    when (contentManager.getDownloadState(content).value!! as DownloadStatus) {
                        DownloadStatus.TO_DOWNLOAD -> toDownloadCount++
                        DownloadStatus.DOWNLOADING -> downloadingCount++
                        DownloadStatus.DOWNLOADED -> Unit
                    }
                }
                // A pending content outranks one still downloading. With states DOWNLOADED,
                // DOWNLOADING and TO_DOWNLOAD the header shows TO_DOWNLOAD. With DOWNLOADED and
                // DOWNLOADING it shows DOWNLOADING. With all DOWNLOADED, or no contents at all, it
                // shows DOWNLOADED.
                val downloadStatus = when {
                    toDownloadCount > 0 ->
                        DownloadStatus.TO_DOWNLOAD
                    downloadingCount > 0 ->
                        DownloadStatus.DOWNLOADING
                    else ->
                        DownloadStatus.DOWNLOADED
                }
                val headerAdapter = (presenter.view!! as SerieDetailsActivity).adapter
                headerAdapter.contentStatus = downloadStatus
                headerAdapter.notifyItemChanged(0)

                // Each season row is replaced by a fresh SeasonDetails so the row shows its
                // recomputed download state.
                for (season in presenter.serieMetadata.seasons) {
                    val seasonModel =
                        SeasonDetails(season, AppUtils.computeDownloadState(presenter.contentManager, season))
                    val adapter =
                        (presenter.view!! as SerieDetailsActivity).adapter
                    // indexOfFirst gives -1 when no row has this season id, and removeAt(-1) then
                    // throws. The adapter's list must therefore already hold every season, as the
                    // other branch fills it.
                    val index = adapter.seasons!!.indexOfFirst { it.season.id == seasonModel.season.id }
                    adapter.seasons!!.removeAt(index)
                    // Removing and re-inserting at the same index keeps the row order and list
                    // size unchanged.
                    adapter.seasons!!.add(index, seasonModel)
                    // Position 0 is the serie header
                    adapter.notifyItemChanged(index + 1)
                }
                // This checks the observed status, not the rolled-up one. Clearing previewing
                // after the snackbar means it shows once per download started from the header.
                if (event == DownloadStatus.TO_DOWNLOAD && presenter.previewing) {
                    k.make((presenter.view!! as SerieDetailsActivity).recyclerView, R.string.starting_preview_download, k.LENGTH_LONG)
                        .show()
                    presenter.previewing = false
                }
            }
            else -> {
                @Suppress("NAME_SHADOWING")
                val event = event as AuthenticationUser?
                val serieModel =
                    SerieDetails(presenter.serieMetadata, event?.isSubscribed ?: false)
                val seasons =
                    presenter.serieMetadata.seasons
                        .map {
                            SeasonDetails(it, AppUtils.computeDownloadState(presenter.contentManager, it))
                        }
                val view = presenter.view!! as SerieDetailsActivity
                // The adapter is rebuilt only when the new model differs by equals from the last
                // one stored. headerModel is updated after the rebuild, so an unchanged repeat
                // event does nothing.
                if (view.headerModel != serieModel) {
                    val adapter = view.adapter
                    adapter.serieDetails = serieModel
                    adapter.seasons = ArrayList(seasons)
                    // The season list is swapped out entirely, so every row is redrawn.
                    adapter.notifyDataSetChanged()
                    view.headerModel = serieModel
                }
            }
        }
    }
}
