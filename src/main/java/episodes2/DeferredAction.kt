/*
 * Packs several deferred steps into one callable that is chosen by type. Owner, subject and extra
 * are cast differently in each branch, so each caller must pass the kinds that branch expects, or
 * a ClassCastException follows. Types 3 and 0 add and remove the extra observer on an episode's
 * track status. Types 1 and 2 add and remove it on every season item. Any other type treats the
 * arguments as the home fragment, a season and a section id.
 */
package episodes2

import androidx.lifecycle.Observer
import app.bralavik.analytics.ContentSource
import app.pager3.Content
import app.pager3.ContentType
import app.pager3.DownloadStatus
import app.util.AppUtils
import com.zalnomex.proto.project.a.ContentDownloaderTestActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import episodes.EpisodeMetadata
import season.SeasonMetadata

/**
 * Types 0 to 3 stop or start observing download status for a row;
 * any other type handles a season selected on the home screen.
 */
class DeferredAction(
    val owner: Any,
    val subject: Any,
    val extra: Any,
    val type: Int,
) : () -> Unit {
    /**
     * Casting extra to Observer<DownloadStatus> cannot be checked at run time because of erasure.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (type) {
            0 -> {
                val holder = owner as DelegateViewHolder<*>
                // Built from the same id, type and audio URL as in type 3, so the status it looks
                // up is the one the observer was added to.
                val content = Content(
                    (holder.item as EpisodeMetadata).id,
                    ContentType.EPISODE_TRACK,
                    (holder.item as EpisodeMetadata).audioUrl
                )
                (subject as ContentDownloaderTestActivity).contentDownloader.getContentStatus(content)
                    .removeObserver(extra as Observer<DownloadStatus>)
            }

            // One observer goes on the status of every item of the season, so any change
            // refreshes the whole season row.
            1 -> {
                for (content in AppUtils.buildSeasonItems((owner as DelegateViewHolder<*>).item as SeasonMetadata)) {
                    (subject as ContentDownloaderTestActivity).contentDownloader.getContentStatus(content)
                        .observeForever(extra as Observer<DownloadStatus>)
                }
            }

            2 -> {
                // The season items are rebuilt here, so they must match the list built on attach
                // or some registrations stay behind.
                for (content in AppUtils.buildSeasonItems((owner as DelegateViewHolder<*>).item as SeasonMetadata)) {
                    (subject as ContentDownloaderTestActivity).contentDownloader.getContentStatus(content)
                        .removeObserver(extra as Observer<DownloadStatus>)
                }
            }

            3 -> {
                val holder = owner as DelegateViewHolder<*>
                val content = Content(
                    (holder.item as EpisodeMetadata).id,
                    ContentType.EPISODE_TRACK,
                    (holder.item as EpisodeMetadata).audioUrl
                )
                (subject as ContentDownloaderTestActivity).contentDownloader.getContentStatus(content)
                    .observeForever(extra as Observer<DownloadStatus>)
            }

            else -> {
                val presenter = (owner as MiddleChildhoodHomeFragment).presenter
                val season = subject as SeasonMetadata
                val sectionId = extra as String
                // The section manager is enabled only when the section id equals
                // "category_favorite".
                presenter.currentSectionManager.enabled = "category_favorite" == sectionId
                val source = ContentSource.CATALOG_MIDDLE
                // The open is tracked and the season recorded for the child profile before
                // navigation starts.
                presenter.eventSender.trackSeasonOpened(season.id, source)
                presenter.openedSeasonRepository.addSeason(presenter.childProfile.id, season.id)
                presenter.navigator.openSeason(season, source)
            }
        }
    }
}
