package episodes2

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.pager3.DownloadStatus
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder
import episodes.EpisodeMetadata

/**
 * Shows the status of an episode row and whether its download button is visible.
 */
class TitleStatusObserver(
    val title: TextView,
    val holder: DelegateViewHolder<*>,
    val downloadButton: View,
) : Observer<DownloadStatus> {
    override fun onChanged(value: DownloadStatus) {
        // Rebuilt on each change; id 42 with a status S shows "--- 42 --- S".
        title.text = "--- " + (holder.item as EpisodeMetadata).id + " --- " + value
        // the button is shown only for the first status
        downloadButton.visibility = if (value.ordinal == 0) View.VISIBLE else View.GONE
    }
}
