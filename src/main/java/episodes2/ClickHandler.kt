package episodes2

import android.view.View
import app.bralavik.analytics.AnalyticsScreen
import app.horizontal.WorkDatabaseMigration
import app.pager3.Content
import app.pager3.ContentType
import app.util.AppUtils
import com.zalnomex.proto.project.a.ContentDownloaderTestActivity
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import episodes.EpisodeMetadata
import season.SeasonMetadata

/**
 * Type 0 downloads every episode of the season row, type 1 cancels them,
 * any other type requests the episode of the row.
 */
class ClickHandler(
    val holder: DelegateViewHolder<*>,
    val activity: ContentDownloaderTestActivity,
    val type: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Types 0 and 1 need a SeasonMetadata item, any other type an EpisodeMetadata; a mismatch
        // throws ClassCastException.
        when (type) {
            0 -> {
                // One download starts per item of the season (its jingle and preview, each
                // episode's jingle and track), the items its status is computed from.
                for (contentdescription in AppUtils.buildSeasonItems(holder.item as SeasonMetadata)) {
                    activity.contentDownloader.startDownload(
                        contentdescription,
                        AnalyticsScreen.CHILD_CATALOGUE,
                        null
                    )
                }
            }

            1 -> {
                // Cancels per item, mirroring type 0.
                for (contentdescription in AppUtils.buildSeasonItems(holder.item as SeasonMetadata)) {
                    activity.contentDownloader.cancelDownload(contentdescription)
                }
            }

            else -> {
                val contentdescription = Content(
                    (holder.item as EpisodeMetadata).id,
                    ContentType.EPISODE_TRACK,
                    (holder.item as EpisodeMetadata).audioUrl
                )
                // Unlike startDownload, requestContent gets a WorkDatabaseMigration built from
                // this holder.
                activity.contentDownloader.requestContent(
                    contentdescription,
                    AnalyticsScreen.CHILD_CATALOGUE,
                    WorkDatabaseMigration(holder, 15)
                )
            }
        }
    }
}
