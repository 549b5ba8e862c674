/*
 * Starts, cancels and clears image loads by URL through the context's image loader.
 */
package imagefiles

import android.content.Context
import coil.annotation.ExperimentalCoilApi
import coil.imageLoader
import coil.memory.MemoryCache
import coil.request.Disposable
import coil.request.ImageRequest

/** Stores the downloaded content images as files of the app. */
class ImageFileStore(val context: Context) {

    /**
     * Holds in-flight requests by URL, guarded by synchronizing on this map. A second preload of
     * the same URL replaces the entry, so only the latest request can be cancelled.
     */
    private val requests = HashMap<String, Disposable>()

    /** Fetches the image into the image loader's disk cache, where image views find it later. */
    fun preload(url: String) {
        val request = ImageRequest.Builder(context).data(url).build()
        val disposable = context.imageLoader.enqueue(request)
        synchronized(requests) {
            requests[url] = disposable
        }
    }

    fun cancel(url: String) {
        // The removal happens inside the lock and dispose runs outside it; an unknown URL gives
        // null, and nothing is disposed.
        synchronized(requests) {
            requests.remove(url)
        }?.dispose()
    }

    @OptIn(ExperimentalCoilApi::class)
    fun delete(url: String) {
        val loader = context.imageLoader
        // Removes the URL from both the memory cache and the disk cache. This does not cancel a
        // running request; ContentImageDownloader calls cancel first.
        loader.memoryCache?.remove(MemoryCache.Key(url))
        loader.diskCache?.remove(url)
    }
}
