/*
 * Handles only the drawable side of a tracked load. On success it sets the drawable on the view,
 * then logs the load through ImageLoadListener.trackSuccess with DataSource.OTHER. On error it
 * passes the exception text to trackFailure, so both outcomes are timed from the same startTime.
 */
package app.inapp.context

import android.graphics.drawable.Drawable
import android.view.View
import app.analytics2.DataSource
import app.analytics2.ImageLoadListener as DrawableListener
import com.google.firebase.messaging.r

/**
 * Receives a tracked drawable load of an image set action: kind 0 sets it as the view's
 * background, kind 1 as its foreground, then the load is reported to the tracker of [tracking].
 */
class DrawableLoadListener(
    private val view: View,
    private val tracking: r,
    private val url: String,
    private val requestUuid: String,
    private val startTime: Long,
    private val kind: Int
) : DrawableListener {

    override fun onSuccess(drawable: Drawable) {
        when (kind) {
            0 -> view.background = drawable
            else -> view.foreground = drawable
        }
        ImageLoadListener.trackSuccess(tracking, url, requestUuid, startTime, DataSource.OTHER)
    }

    override fun onError(e: Exception) {
        ImageLoadListener.trackFailure(tracking, url, requestUuid, startTime, e.toString())
    }
}
