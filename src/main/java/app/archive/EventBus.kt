/*
 * Keeps at most one action waiting on the main looper: post records it as pending, and any later
 * post is ignored until that action starts. play and dispatch behave exactly like post.
 */
package app.archive

import android.os.Handler
import android.os.Looper

/**
 * Runs the actions of one screen on the main thread, after the click that posted them. While an
 * action waits to run, actions posted after it are dropped, so a double tap acts once.
 */
class EventBus {
    private val handler = Handler(Looper.getMainLooper())
    private var pending: (() -> Any?)? = null

    fun post(action: () -> Any?) {
        if (pending != null) return
        pending = action
        handler.post {
            // pending is cleared before the action runs, so the action can itself post the next
            // one.
            pending = null
            action()
        }
    }

    fun play(action: () -> Any?) = post(action)

    fun dispatch(action: () -> Any?) = post(action)
}
