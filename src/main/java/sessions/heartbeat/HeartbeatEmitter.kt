/*
 * Repeating timer on a Handler. start replaces any running loop with a new Runnable that reposts
 * itself after each call, and stop removes the pending post.
 */
package sessions.heartbeat

import android.os.Handler
import logging.AppLogger

/**
 * Calls the listener given to [start] every [intervalMillis] on [handler], the first time after
 * [initialDelayMillis], until [stop].
 */
class HeartbeatEmitter(
    private val intervalMillis: Long,
    private val initialDelayMillis: Long,
    private val handler: Handler,
    private val logger: AppLogger
) {
    private var tick: Runnable? = null

    fun start(listener: (Long) -> Unit) {
        // Stopping first ensures two start calls never leave two loops running.
        stop()
        val runnable = object : Runnable {
            override fun run() {
                // A throwing listener is logged instead of propagated, so one failure does not end
                // the loop.
                try {
                    listener(System.currentTimeMillis())
                } catch (e: Exception) {
                    logger.logError(TAG, "Heartbeat failed", e)
                }
                // Reposted after the listener returns, so the gap between ticks is the interval
                // plus the listener's run time. For example, a 1000 ms interval and a 50 ms
                // listener give ticks about 1050 ms apart.
                handler.postDelayed(this, intervalMillis)
            }
        }
        tick = runnable
        handler.postDelayed(runnable, initialDelayMillis)
    }

    fun stop() {
        tick?.let { handler.removeCallbacks(it) }
        tick = null
    }

    companion object {
        private const val TAG = "HeartbeatEmitter"
    }
}
