/*
 * Builds the setup block that the adapter-delegate DSL runs for each view holder. The block finds
 * the row's views, attaches click handlers and registers attach and detach actions that add and
 * remove a status observer. Episode rows (type 0) watch one track status. Season rows watch the
 * status of each season item and also get a cancel button.
 */
package episodes2

import com.zalnomex.proto.project.a.R
import android.view.View
import android.widget.TextView
import com.zalnomex.proto.project.a.ContentDownloaderTestActivity
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder

/**
 * Sets up a row of the download test list: [type] 0 is an episode row,
 * any other value a season row.
 */
fun AdapterDelegateInit(
    activity: ContentDownloaderTestActivity,
    type: Int,
): DelegateViewHolder<Any>.() -> Unit = {
    when (type) {
        0 -> {
            val title: TextView = itemView.findViewById(R.id.download_test_title)
            val downloadButton: View = itemView.findViewById(R.id.download_test_download)
            // ClickHandler type 2 takes its else branch, which requests this episode's track.
            downloadButton.setOnClickListener(ClickHandler(this, activity, 2))
            val statusObserver = TitleStatusObserver(title, this, downloadButton)
            // Attach (DeferredAction 3) and detach (DeferredAction 0) share one observer instance,
            // so the observeForever registration made on attach is removed when the row leaves the
            // window.
            onViewAttachedToWindow(DeferredAction(this, activity, statusObserver, 3))
            onViewDetachedFromWindow(DeferredAction(this, activity, statusObserver, 0))
        }

        else -> {
            val title: TextView = itemView.findViewById(R.id.download_test_title)
            val downloadButton: View = itemView.findViewById(R.id.download_test_download)
            val cancelButton: View = itemView.findViewById(R.id.download_test_cancel)
            // Type 0 starts a download for each season item and type 1 cancels each one.
            downloadButton.setOnClickListener(ClickHandler(this, activity, 0))
            cancelButton.setOnClickListener(ClickHandler(this, activity, 1))
            val statusObserver = ContentStatusObserver(activity, this, title, downloadButton, cancelButton)
            // Types 1 and 2 add and remove the same observer on every season item's status.
            onViewAttachedToWindow(DeferredAction(this, activity, statusObserver, 1))
            onViewDetachedFromWindow(DeferredAction(this, activity, statusObserver, 2))
        }
    }
}
