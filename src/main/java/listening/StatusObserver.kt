/*
 * Turns player status and episode changes into listening sessions. On PLAYING, StatusObserver
 * either opens a new session, logging a start event and ticking at once, or keeps the current one
 * with its first tick after 5000 ms; inactive statuses stop the ticks.
 */
package listening

import androidx.lifecycle.Observer
import app.tasks.TaskRunner
import episodes.EpisodeMetadata
import playback.PlayerStatus
import java.util.UUID
import java.util.concurrent.TimeUnit

class StatusObserver(
    val tracker: ListeningTracker2
) : Observer<PlayerStatus> {
    override fun onChanged(value: PlayerStatus) {
        when (value) {
            PlayerStatus.PLAYING -> {
                // Cancelling first keeps only one repeating tick task alive when PLAYING arrives
                // twice.
                tracker.tickFuture?.cancel(false)
                // A new session starts after an episode change or after a long pause
                if (tracker.suppressed ||
                        tracker.clock.elapsedRealtime() - tracker.lastResumeMillis >=
                        ListeningTracker2.RESUME_WINDOW_MILLIS) {
                    tracker.suppressed = false
                    tracker.sessionId = UUID.randomUUID().toString()
                    tracker.tickIndex = 1L
                    // Throws IllegalStateException if there is no player or its metadata value is
                    // null.
                    val startEvent = ListeningStartEvent(
                            UUID.randomUUID().toString(),
                            tracker.sessionId,
                            checkNotNull(checkNotNull(tracker.playback).metadata.value).id,
                            ListeningTracker2.TICK_DELAY_MILLIS,
                            ListeningTracker2.TICK_DELTA_MILLIS,
                            checkNotNull(tracker.playback).player.currentPosition.toLong(),
                            System.currentTimeMillis())
                    tracker.eventLogger.onListeningStart(startEvent)
                    // The first tick fires TICK_DELAY_MILLIS after play starts, then every 5000 ms.
                    tracker.tickFuture = tracker.scheduler.scheduleAtFixedRate(
                            TaskRunner(tracker, 18), ListeningTracker2.TICK_DELAY_MILLIS,
                            ListeningTracker2.TICK_DELTA_MILLIS, TimeUnit.MILLISECONDS)
                } else {
                    // Resuming logs no start event, keeps sessionId and tickIndex, and waits a
                    // full 5000 ms before the next tick.
                    tracker.tickFuture = tracker.scheduler.scheduleAtFixedRate(
                            TaskRunner(tracker, 18), ListeningTracker2.TICK_DELTA_MILLIS,
                            ListeningTracker2.TICK_DELTA_MILLIS, TimeUnit.MILLISECONDS)
                }
            }
            PlayerStatus.PREPARED -> {
                // This time is the base of the resume window tested above.
                tracker.lastResumeMillis = tracker.clock.elapsedRealtime()
            }
            else -> {
            }
        }
        // cancel(false) lets a tick that is already running finish rather than interrupting it.
        if (!value.isActive()) {
            // Stop playback tick reporting
            tracker.tickFuture?.cancel(false)
        }
    }
}

class SuppressionObserver(
    val tracker: ListeningTracker2
) : Observer<EpisodeMetadata?> {
    /**
     * Every emitted value, null included, sets the flag; StatusObserver clears it when it opens
     * the next session.
     */
    override fun onChanged(value: EpisodeMetadata?) {
        // An episode change forces a new listening session on the next play
        tracker.suppressed = true
    }
}
