/*
 * Logs the life of each video request of one page container: a start, then either a success or a
 * failure. Every report is keyed by url and request uuid and stamped with the same fixed loader
 * info. Durations use the injected TimeManager, so callers must take start times from that same
 * manager.
 */
package app.inapp.context

import app.analytics2.DataSource
import app.identifiers.UuidGenerator
import app.zenrira.DistantAssetTracker
import app.zenrira.LoaderInfo
import org.json.JSONObject
import time.TimeManager

/**
 * Reports the loading of the videos of one page container to the distant asset tracker.
 */
class VideoLoadTracker(
    val distantAssetTracker: DistantAssetTracker,
    val pageContainerUuid: String,
    val timeManager: TimeManager,
    val uuidManager: UuidGenerator
) {
    val loaderInfo = LoaderInfo("internal_sdk_video_reader", "ds_3.04.00")

    fun trackStarted(url: String, requestUuid: String) {
        distantAssetTracker.trackRequest(url, pageContainerUuid, requestUuid, loaderInfo)
    }

    fun trackSucceeded(url: String, requestUuid: String, startTime: Long) {
        distantAssetTracker.logLoadingSucceeded(
            url,
            pageContainerUuid,
            requestUuid,
            timeManager.currentTimeMillis() - startTime,
            DataSource.OTHER,
            loaderInfo
        )
    }

    fun trackFailed(url: String, requestUuid: String, startTime: Long, what: Int, extra: Int) {
        val details = JSONObject()
        // The player's what and extra codes are sent as they are, without interpretation, as the
        // failure details.
        details.put("what", what)
        details.put("extra", extra)
        distantAssetTracker.logLoadingFailed(
            url,
            pageContainerUuid,
            requestUuid,
            details,
            timeManager.currentTimeMillis() - startTime,
            loaderInfo
        )
    }
}
