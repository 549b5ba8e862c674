package app.inapp.context

import android.graphics.drawable.Drawable
import android.view.View
import app.analytics2.DataSource
import app.analytics2.ImageLoadListener
import app.zenrira.DistantAssetTracker
import app.zenrira.LoaderInfo
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import org.json.JSONObject

/**
 * One tracked load of an asset set by [setter] (the five-slot DrawableLoader: tracker, page
 * container uuid, loader info): kind 0 sets the drawable as the view's background, kind 1 as its
 * foreground, kind 2 as a video reader's placeholder; an image loaded into an ImageView by the
 * loader only reports. The end of the load is reported to the tracker.
 */
class TrackedDrawableCallback(
    private val view: View,
    private val setter: DrawableLoader,
    private val url: String,
    private val requestUuid: String,
    private val startTime: Long,
    private val kind: Int
) : ImageLoadListener, ImageLoadCallback {

    override fun onSuccess(drawable: Drawable) {
        when (kind) {
            0 -> view.background = drawable
            2 -> (view as SolleVikVideoReaderView).setSourcePlaceHolder(drawable)
            else -> view.foreground = drawable
        }
        onImageLoaded(DataSource.OTHER)
    }

    override fun onError(e: Exception) {
        onImageLoadFailed(e.toString())
    }

    override fun onImageLoaded(source: DataSource) {
        (setter.primary as DistantAssetTracker).logLoadingSucceeded(
            url,
            setter.tertiary as String,
            requestUuid,
            System.currentTimeMillis() - startTime,
            source,
            setter.senary as LoaderInfo
        )
    }

    override fun onImageLoadFailed(message: String) {
        val details = JSONObject()
        details.put("error", message)
        (setter.primary as DistantAssetTracker).logLoadingFailed(
            url,
            setter.tertiary as String,
            requestUuid,
            details,
            System.currentTimeMillis() - startTime,
            setter.senary as LoaderInfo
        )
    }
}
