/*
 * Reacts to LiveData updates for the season-details screen, with the type given at construction
 * deciding how the emitted value is read. Each branch reaches the activity and its adapter through
 * the presenter, writes adapter fields and notifies the adapter. The preview and download branches
 * refresh only the header. The remaining branch rebuilds the whole list from the user's
 * subscription.
 */
package app.season.presenter

import androidx.lifecycle.Observer
import app.auth.AuthenticationUser
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsActivity
import app.pager3.DownloadStatus
import episodes.LockableEpisode
import season.LockableSeason
import season.SeasonMetadata
import com.google.android.material.snackbar.Snackbar as SnackbarFactory
import app.util.AppUtils

class SeasonDetailsObserver(private val presenter: SeasonPresenter, private val type: Int) : Observer<Any?> {

    companion object {
        const val SEASON_STATE_CHANGES = 0
        const val DOWNLOAD_STATUS = 1
        const val UNLOCK_CONTENT = 2
    }

    override fun onChanged(t: Any?) {
        when (type) {
            SEASON_STATE_CHANGES -> {
                val metadata = t as SeasonMetadata?
                val activity = presenter.screen!! as SeasonDetailsActivity
                // The header marks the preview as playing only when the emitted season equals this
                // screen's season. A null value clears the mark.
                val isSamePreview = presenter.season_metadata == metadata
                val adapter = activity.adapter
                adapter.isCurrentPreview = isSamePreview
                adapter.notifyItemChanged(0)

            }
            DOWNLOAD_STATUS -> {
                val status = t as DownloadStatus
                // The header state comes from the content manager's view of the whole season. The
                // emitted status is used only to detect a failure.
                val downloadState = AppUtils.computeDownloadState(presenter.content_manager, presenter.season_metadata)
                val activity = presenter.screen!! as SeasonDetailsActivity
                val adapter = activity.adapter
                // A TO_DOWNLOAD status while a download request is pending is that request failing:
                // the header shows the error until the next request or the season downloaded.
                val failed = status == DownloadStatus.TO_DOWNLOAD && presenter.async_market_validation
                adapter.status = when {
                    downloadState == DownloadStatus.DOWNLOADED -> HeaderStatus.Downloaded
                    // An earlier error stays shown until a new download request sets the flag
                    // again. While that request is pending, the header shows NotDownloaded
                    // instead.
                    failed || (adapter.status == HeaderStatus.Error && !presenter.async_market_validation) -> HeaderStatus.Error
                    else -> HeaderStatus.NotDownloaded
                }
                adapter.notifyItemChanged(0)

                // The failure also shows the error snackbar. Clearing the flag keeps it to once
                // per request.
                if (failed) {
                    SnackbarFactory.make(activity.recyclerView, R.string.catalog_parent_download_error, SnackbarFactory.LENGTH_LONG).show()
                    presenter.async_market_validation = false
                }
            }
            else -> {
                val user = t as AuthenticationUser?
                val isSubscribed = user?.isSubscribed ?: false
                val season = presenter.season_metadata
                // A null user counts as unsubscribed, which locks the season.
                val lockableSeason = LockableSeason(season, !isSubscribed)

                val episodes = season.episodes.map {episodeMetadata -> LockableEpisode(episodeMetadata, presenter.lockedContentManager.isLocked(episodeMetadata))}
                val serie = presenter.serie_repository.getSerieBySeason(season)
                val activity = presenter.screen!! as SeasonDetailsActivity
                val numberSeasons = serie.seasons.size
                // The list is rebuilt only when the locked season is not equal to the one the
                // activity last stored, so repeated emissions of an equal season skip the full
                // refresh.
                if (lockableSeason != activity.lockableSeason) {
                    val adapter = activity.adapter
                    adapter.season = lockableSeason
                    adapter.serie = serie
                    adapter.episodes = episodes
                    adapter.numberSeasonsInSerie = numberSeasons
                    adapter.notifyDataSetChanged()
                    activity.lockableSeason = lockableSeason
                }
            }
        }
    }

}
