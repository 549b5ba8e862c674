/*
 * Holds the state the callers share with the worker thread: the deque of waiting requests, the
 * request being fetched under lock, the worker itself, and a loading flag that can be observed on
 * the main thread. Cancelling walks the deque and removes matches in place. pending returns the
 * same deque object, not a copy, so changes made through it reach the worker.
 */
package requests

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.pager3.Content
import app.pager3.FocusController
import app.pager3.PagerListener
import app.remote.ContextProvider
import java.util.concurrent.LinkedBlockingDeque

/**
 * Queue of content downloads. The newest request is pushed at the head and taken first by the
 * worker thread, which fetches it with [contextProvider]'s client and stores the body in
 * [contentTransformer]; outcomes are posted to the main thread through [handler].
 */
class DownloadRequestQueue(
    @JvmField val contextProvider: ContextProvider,
    @JvmField val contentTransformer: FocusController,
) {
    @JvmField
    val lock = Any()

    /** The request the worker is fetching, read and written under [lock]. */
    @JvmField
    var current: PagerListener? = null

    @JvmField
    val queue = LinkedBlockingDeque<PagerListener>()

    @JvmField
    var worker: Thread? = null

    /** True while the worker drains the queue. */
    @JvmField
    val loading = MutableLiveData(false)

    /**
     * Bound to the main looper, so posted outcomes run on the main thread whichever thread posts
     * them.
     */
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    val pending: LinkedBlockingDeque<PagerListener>
        get() = queue

    /**
     * Removes the queued requests for [content]; each one's callback is told that it left the
     * queue. A request the worker already fetches runs to its end.
     */
    fun cancel(content: Content) {
        // The deque's iterator is weakly consistent: it never throws
        // ConcurrentModificationException, and a request added during the walk may or may not be
        // seen.
        val iterator = queue.iterator()
        while (iterator.hasNext()) {
            val request = iterator.next()
            // Compared with equals, so every queued request for equal content is removed.
            if (request.content == content) {
                iterator.remove()
                // Called once per removed request; for example, three queued requests for the
                // content give three calls.
                request.callback.markDownloadQueued()
            }
        }
    }
}
