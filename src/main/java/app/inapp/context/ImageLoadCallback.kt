/*
 * Implemented by ImageLoadListener and TrackedDrawableCallback, which each turn either outcome
 * into one tracker report.
 */
package app.inapp.context

import app.analytics2.DataSource

/**
 * Told how a load of [app.analytics2.ImageLoader.loadImage] into an ImageView ended: from which
 * source the image came, or why it failed.
 */
interface ImageLoadCallback {

    fun onImageLoaded(source: DataSource)

    fun onImageLoadFailed(message: String)
}
