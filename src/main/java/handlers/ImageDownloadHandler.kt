package handlers

import android.widget.ImageView
import app.analytics2.DataSource
import app.inapp.context.DrawableLoader
import app.inapp.context.ImageLoadCallback
import drawables.AssetStore
import operations.Operation

/** Caches a downloaded image of [loader], shows it in [imageView] and tells [completion]. */
class ImageDownloadHandler(
    private val completion: ImageLoadCallback,
    private val url: String,
    private val loader: DrawableLoader,
    private val imageView: ImageView
) : Operation.Callback {

    /**
     * Records url to path in loader.senary before showing the image, then decodes the file through
     * loader.quaternary used as an AssetStore. Remote success is reported only after display.
     */
    override fun onDownloaded(path: String) {
        @Suppress("UNCHECKED_CAST")
        (loader.senary as HashMap<Any?, Any?>)[url] = path
        (loader.quaternary as AssetStore).displayInto(imageView, path)
        completion.onImageLoaded(DataSource.REMOTE)
    }

    override fun onFailed(e: Exception) {
        // Passes the exception's toString, so both its class name and its message reach the
        // callback.
        completion.onImageLoadFailed(e.toString())
    }
}
