/*
 * execute downloads the url on the calling thread, through NetworkManager.getAndSave, into a file
 * under filesDir/distant_assets. It then posts success or failure to the main thread.
 */
package operations

import app.config4.BaseConfig
import mainthread.MainThreadPost
import network.NetworkManager
import threads.WorkerThread
import java.io.File
import java.io.IOException

/**
 * Download of one distant asset into the app's files, run on [worker]; the result is handed to the
 * callback on the main thread.
 */
class Operation(
    val baseConfig: BaseConfig,
    val mainThreadPost: MainThreadPost,
    val networkManager: NetworkManager,
    val url: String,
    val worker: WorkerThread
) {

    interface Callback {
        fun onDownloaded(path: String)

        fun onFailed(e: Exception)
    }

    fun execute(callback: Callback) {
        val folder = File(baseConfig.application.filesDir, "distant_assets")
        // The file name is the url's hash in hex, an underscore and the last path segment without
        // its query: a url ending in /img/cat.png?v=2 is saved as <hex>_cat.png.
        val destination = File(folder, Integer.toHexString(url.hashCode()) + "_" + url.substringAfterLast('/').substringBefore('?'))
        if (networkManager.getAndSave(url, destination)) {
            mainThreadPost.post { callback.onDownloaded(destination.path) }
        } else {
            mainThreadPost.post { callback.onFailed(IOException("Download failed: $url")) }
        }
    }
}
