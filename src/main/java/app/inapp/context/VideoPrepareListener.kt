/*
 * Times each preparation with the tracker's own TimeManager and keeps startTime between calls. A
 * success or failure is therefore timed from the latest onPrepare. A result that arrives before
 * any onPrepare is timed from zero.
 */
package app.inapp.context

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

/**
 * Follows the preparation of a video reader's video and reports it, under [requestUuid], to
 * [tracker]: the start when preparation begins, then its success or failure with the time it took.
 */
class VideoPrepareListener(
    private val tracker: VideoLoadTracker,
    private val requestUuid: String
) : SolleVikVideoReaderView.PrepareListener {

    private var startTime = 0L

    override fun onPrepare(videoUri: String) {
        startTime = tracker.timeManager.currentTimeMillis()
        tracker.trackStarted(videoUri, requestUuid)
    }

    override fun onPrepareSucceeded(videoUri: String) {
        tracker.trackSucceeded(videoUri, requestUuid, startTime)
    }

    override fun onPrepareFailed(videoUri: String, what: Int, extra: Int) {
        tracker.trackFailed(videoUri, requestUuid, startTime, what, extra)
    }
}
