/*
 * On success, caches url to its local path in the loader's map, decodes that file through the
 * loader's asset store and passes the drawable on. On failure, only forwards the exception.
 */
package app.inapp.context

import app.analytics2.ImageLoadListener
import drawables.AssetStore
import operations.Operation

/** Caches a downloaded drawable of [loader] under its url and hands it to [completion]. */
class CachingDrawableCallback(
    private val completion: ImageLoadListener,
    private val url: String,
    private val loader: DrawableLoader,
    private val kind: Int
) : Operation.Callback {

    override fun onDownloaded(path: String) {
        // The cache entry is written before decoding, so it stays even if decodeDrawable throws. A
        // failed download leaves the map untouched.
        @Suppress("UNCHECKED_CAST")
        (loader.senary as HashMap<Any?, Any?>)[url] = path
        completion.onSuccess((loader.quaternary as AssetStore).decodeDrawable(path, null))
    }

    override fun onFailed(e: Exception) {
        completion.onError(e)
    }
}
