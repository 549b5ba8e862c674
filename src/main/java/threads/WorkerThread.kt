/*
 * A thread that starts itself while being constructed, so its looper exists when the handler is
 * created.
 */
package threads

import android.os.Handler
import android.os.HandlerThread

/** A started background thread named after its job; work is posted to [handler]. */
class WorkerThread(name: String) : HandlerThread(name) {

    @JvmField
    val handler: Handler

    init {
        start()
        // getLooper returns a looper only for a started thread, which is why start comes first.
        handler = Handler(looper)
    }
}
