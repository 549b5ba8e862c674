/*
 * Turns the outcome of one image load into a distant asset tracker report. The instance methods
 * cover two callback styles: the ImageView loader's (a source or a message) and the drawable
 * listener's (a drawable or an exception). All of them end in the two companion helpers, which
 * DrawableLoadListener also uses. Each report carries the url, the request uuid and the time
 * elapsed since startTime.
 */
package app.inapp.context

import android.graphics.drawable.Drawable
import android.view.View
import app.analytics2.DataSource
import app.zenrira.DistantAssetTracker
import app.zenrira.LoaderInfo
import com.google.firebase.messaging.r
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import org.json.JSONObject
import app.analytics2.ImageLoadListener as DrawableListener

/**
 * Reports the end of one tracked image load to the distant asset tracker of [tracking] (an image
 * load tracking `r`). Built with a view and a kind, it follows an image set into an ImageView by the
 * loader; built with a video reader, it also shows the loaded drawable as that reader's
 * placeholder.
 */
class ImageLoadListener : ImageLoadCallback, DrawableListener {

    private val view: View
    private val tracking: r
    private val url: String
    private val requestUuid: String
    private val startTime: Long
    private val kind: Int

    constructor(view: View, tracking: r, url: String, requestUuid: String, startTime: Long, kind: Int) {
        this.view = view
        this.tracking = tracking
        this.url = url
        this.requestUuid = requestUuid
        this.startTime = startTime
        this.kind = kind
    }

    /**
     * The video reader form always uses kind 3 and stores the reader as the view, which onSuccess
     * relies on.
     */
    constructor(tracking: r, url: String, requestUuid: String, startTime: Long, view: SolleVikVideoReaderView) :
        this(view, tracking, url, requestUuid, startTime, 3)

    override fun onImageLoaded(source: DataSource) {
        trackSuccess(tracking, url, requestUuid, startTime, source)
    }

    override fun onImageLoadFailed(message: String) {
        trackFailure(tracking, url, requestUuid, startTime, message)
    }

    /**
     * The cast holds only when the view is a SolleVikVideoReaderView. For any other view, the
     * drawable path throws ClassCastException before anything is tracked.
     */
    override fun onSuccess(drawable: Drawable) {
        (view as SolleVikVideoReaderView).setSourcePlaceHolder(drawable)
        // A drawable delivered this way has no known source, so it is reported as
        // DataSource.OTHER.
        trackSuccess(tracking, url, requestUuid, startTime, DataSource.OTHER)
    }

    override fun onError(e: Exception) {
        trackFailure(tracking, url, requestUuid, startTime, e.toString())
    }

    companion object {

        /**
         * The duration is now minus startTime in wall-clock milliseconds, so startTime must come
         * from System.currentTimeMillis. A load started at 1000 and ending at 1250 reports 250.
         */
        fun trackSuccess(tracking: r, url: String, requestUuid: String, startTime: Long, source: DataSource) {
            (tracking.b as DistantAssetTracker).logLoadingSucceeded(
                url,
                tracking.d as String,
                requestUuid,
                System.currentTimeMillis() - startTime,
                source,
                tracking.e as LoaderInfo
            )
        }

        fun trackFailure(tracking: r, url: String, requestUuid: String, startTime: Long, message: String) {
            // The failure text travels as the error field of a JSON object, which the tracker
            // receives as the failure details.
            val details = JSONObject()
            details.put("error", message)
            (tracking.b as DistantAssetTracker).logLoadingFailed(
                url,
                tracking.d as String,
                requestUuid,
                details,
                System.currentTimeMillis() - startTime,
                tracking.e as LoaderInfo
            )
        }
    }
}
