/*
 * Refreshes a season row whenever any one of its item statuses changes. The incoming value only
 * triggers the refresh. The season-wide state is recomputed from the downloader and drives both
 * the title text and the visibility of the two buttons.
 */
package episodes2

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.pager3.DownloadStatus
import app.util.AppUtils
import com.zalnomex.proto.project.a.ContentDownloaderTestActivity
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import season.SeasonMetadata

/**
 * Shows the overall status of a season row and which of its buttons are visible.
 */
class ContentStatusObserver(
    val activity: ContentDownloaderTestActivity,
    val holder: DelegateViewHolder<*>,
    val title: TextView,
    val downloadButton: View,
    val cancelButton: View,
) : Observer<DownloadStatus> {
    override fun onChanged(value: DownloadStatus) {
        // Recomputed from all season items, because one item's status cannot tell the state of the
        // whole season.
        val seasonStatus = AppUtils.computeDownloadState(activity.contentDownloader, holder.item as SeasonMetadata)
        title.text = (holder.item as SeasonMetadata).id + " --- " + seasonStatus
        // Branches on the ordinal of the season state. Ordinal 0 shows download only, 1 shows
        // cancel only and 2 hides both. Any other ordinal throws.
        when (seasonStatus.ordinal) {
            0 -> {
                downloadButton.visibility = View.VISIBLE
                cancelButton.visibility = View.GONE
            }

            1 -> {
                downloadButton.visibility = View.GONE
                cancelButton.visibility = View.VISIBLE
            }

            2 -> {
                downloadButton.visibility = View.GONE
                cancelButton.visibility = View.GONE
            }

            else -> throw IllegalStateException("ContentStatus not managed : $value")
        }
    }
}
