/*
 * Adapts load callbacks to an ImageLoadListener: a ready drawable goes to onSuccess, a failure
 * becomes an Exception naming url, and clearing does nothing.
 */
package app.image

import app.analytics2.ImageLoadListener
import app.image.target.CallbackTarget
import android.graphics.drawable.Drawable

class UrlImageTarget(val callback: ImageLoadListener, val url: String) : CallbackTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable) {
        callback.onSuccess(resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        callback.onError(Exception("Failed to load url: $url"))
    }
}
