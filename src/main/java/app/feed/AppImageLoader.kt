/*
 * Implements the SDK's ImageLoader with Coil. Drawables are fetched through the application's
 * shared loader, and views are loaded with Coil's extension functions. Coil's result sources are
 * translated into the SDK's DataSource values for the callbacks.
 */
package app.feed

import android.app.Activity
import android.widget.ImageView
import app.analytics2.DataSource
import app.analytics2.ImageLoadListener
import app.analytics2.ImageLoader
import app.config4.BaseConfig
import app.inapp.context.ImageLoadCallback
import coil.decode.DataSource as CoilDataSource
import coil.dispose
import coil.imageLoader
import coil.load
import coil.request.ImageRequest

/**
 * The app's image loader handed to the dynamic-screen SDK: pages load their urls and resources
 * through the app's Coil loader.
 */
class AppImageLoader(val baseConfig: BaseConfig) : ImageLoader {

    override fun clearImage(imageView: ImageView) {
        // dispose cancels any request still in flight first, so a late result cannot repaint the
        // view after it has been cleared.
        imageView.dispose()
        imageView.setImageDrawable(null)
    }

    override fun getName(): String = "coil"

    /**
     * The reported version is a fixed string, not read from the Coil library at runtime.
     */
    override fun getVersion(): String = "2.4.0"

    override fun loadDrawable(activity: Activity, url: String, imageLoadListener: ImageLoadListener) {
        val request = ImageRequest.Builder(activity)
            .data(url)
            .target(onSuccess = { imageLoadListener.onSuccess(it) })
            .listener(onError = { _, result -> imageLoadListener.onError(Exception(result.throwable)) })
            .build()
        baseConfig.application.imageLoader.enqueue(request)
    }

    override fun loadImage(url: String, imageView: ImageView, imageLoadCallback: ImageLoadCallback) {
        imageView.load(url) {
            // A failure passes the throwable's message, or the url when the throwable has no
            // message.
            listener(
                onSuccess = { _, result -> imageLoadCallback.onImageLoaded(sourceOf(result.dataSource)) },
                onError = { _, result -> imageLoadCallback.onImageLoadFailed(result.throwable.message ?: url) }
            )
        }
    }

    override fun loadResource(id: Int, imageView: ImageView) {
        imageView.load(id)
    }

    /**
     * The when covers all four of Coil's sources. In-memory data counts as LOCAL, and disk counts
     * as DATA_DISK_CACHE.
     */
    private fun sourceOf(dataSource: CoilDataSource): DataSource = when (dataSource) {
        CoilDataSource.MEMORY_CACHE -> DataSource.MEMORY_CACHE
        CoilDataSource.MEMORY -> DataSource.LOCAL
        CoilDataSource.DISK -> DataSource.DATA_DISK_CACHE
        CoilDataSource.NETWORK -> DataSource.REMOTE
    }
}
