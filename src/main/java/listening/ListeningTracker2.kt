/*
 * Shared state that StatusObserver and SuppressionObserver change directly through their tracker
 * reference: the current player, session id, tick counter, time of the last PREPARED status and
 * the suppression flag. A one-thread scheduler runs the repeating tick task.
 */
package listening

import android.os.Handler
import android.os.Looper
import app.intent.PlatformBridge
import playback.Player
import java.util.UUID
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ListeningTracker2(
    val eventLogger: ListeningTracker,
    val clock: PlatformBridge
) : ListeningCallback {
    companion object {
        /**
         * A PLAYING status at least 300000 ms after the last PREPARED opens a new session.
         */
        val RESUME_WINDOW_MILLIS = TimeUnit.MINUTES.toMillis(5)
        val TICK_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(0)
        val TICK_DELTA_MILLIS = TimeUnit.SECONDS.toMillis(5)
    }

    var tickFuture: ScheduledFuture<*>? = null

    var playback: Player? = null
    var suppressed = false
    var lastResumeMillis = 0L
    val statusObserver = StatusObserver(this)
    val suppressionObserver = SuppressionObserver(this)
    var sessionId: String = UUID.randomUUID().toString()
    var tickIndex = 1L

    val scheduler = ScheduledThreadPoolExecutor(1)
    val mainHandler = Handler(Looper.getMainLooper())
}
