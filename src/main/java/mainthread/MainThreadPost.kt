/*
 * Compares thread identity. On the main thread the runnable finishes before post returns; on any
 * other thread it is queued to the handler.
 */
package mainthread

import android.os.Handler

/**
 * Runs work on the main thread: at once when already on it, otherwise posted to its handler.
 */
class MainThreadPost(private val mainThread: Thread, private val handler: Handler) {

    fun post(runnable: Runnable) {
        if (Thread.currentThread() === mainThread) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }
}
