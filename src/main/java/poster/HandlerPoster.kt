/*
 * Every task is queued on the handler's thread, never run inline.
 */
package poster

import android.os.Handler

/** Runs work on [handler]'s looper. */
class HandlerPoster(val handler: Handler) {

    fun post(task: Runnable) {
        handler.post(task)
    }
}
