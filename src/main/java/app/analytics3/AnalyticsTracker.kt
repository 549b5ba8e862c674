package app.analytics3

import android.os.Handler

/**
 * Queued event sender: events are handed to [uploader] on [handler]'s looper. Callers on another
 * thread post a DispatchRunnable(kind 19) that calls [log] there.
 */
class AnalyticsTracker(
    val handler: Handler,
    private val uploader: EventUploader
) {

    fun log(eventType: String, value: String) {
        uploader.postEvent(eventType, value)
    }
}
