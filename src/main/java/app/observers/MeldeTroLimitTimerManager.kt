/*
 * Keeps three observable values per child (state, duration and remaining time), plus a private end
 * time and a pending tick. Parent calls move a timer between DISABLED and ENABLED. acknowledge or
 * start begins a countdown marked STARTED, and the last tick sets ENDED. Stopping returns the
 * remaining time to the full duration. Ticks run on the main looper and recompute what is left
 * from the stored end time, so late ticks never add up to drift.
 */
package app.observers

import android.os.Handler
import android.os.Looper
import bindings.LikeState
import androidx.lifecycle.Observer
import app.profile.ChildProfileManager

/**
 * Listening timers of the children, one per child id. The parent enables a timer; it starts
 * counting down when the child enters the zone, and ends when no time remains. Each duration is
 * the one stored in the child profile: [profilesObserver] keeps [timerDurations] in step with the
 * profile list, and [setDuration] writes the profile. [callback] gives the current time in
 * milliseconds.
 */
class MeldeTroLimitTimerManager(
    val childProfileManager: ChildProfileManager,
    val callback: () -> Long
) {

    /**
     * Entries are created by the getters below on first request and never removed, so observers
     * can attach before any timer is set.
     */
    val timerStatuses = mutableMapOf<String, LikeState<TimerState>>()
    val timerDurations = mutableMapOf<String, LikeState<Long>>()
    val remainingTimes = mutableMapOf<String, LikeState<Long>>()
    private val endTimes = mutableMapOf<String, Long>()
    private val ticks = mutableMapOf<String, Runnable>()
    private val handler = Handler(Looper.getMainLooper())

    val profilesObserver = SwitchingObserver(this, 0)

    init {
        childProfileManager.profilesState.observeForever(profilesObserver)
    }

    /**
     * The status of the timer of one child, as seen by a screen that follows it.
     */
    inner class ChildTimer(val childId: String) {
        fun addCallback(observer: Observer<in TimerState>) = getTimerState(childId).observeForever(observer)

        fun removeCallback(observer: Observer<in TimerState>) = getTimerState(childId).removeObserver(observer)
    }

    fun timerFor(childId: String): ChildTimer = ChildTimer(childId)

    fun getTimerState(childId: String): LikeState<TimerState> =
        timerStatuses.getOrPut(childId) { LikeState(TimerState.DISABLED) }

    fun getTimerStatus(childId: String): LikeState<TimerState> = getTimerState(childId)

    fun timerStatus(childId: String): LikeState<TimerState> = getTimerState(childId)

    fun timerStateOf(childId: String): LikeState<TimerState> = getTimerState(childId)

    fun stateFor(childId: String): LikeState<TimerState> = getTimerState(childId)

    fun getDuration(childId: String): LikeState<Long> =
        timerDurations.getOrPut(childId) { LikeState(0L) }

    fun remainingTime(childId: String): LikeState<Long> =
        remainingTimes.getOrPut(childId) { LikeState(getDuration(childId).value) }

    /** The parent sets the duration of the timer of a child; it is saved in the child profile. */
    fun setDuration(childId: String, durationMillis: Int) {
        getDuration(childId).value = durationMillis.toLong()
        // A running countdown keeps its end time; only an idle timer shows the new duration as
        // remaining.
        if (getTimerState(childId).value != TimerState.STARTED) {
            remainingTime(childId).value = durationMillis.toLong()
        }
        val profile = childProfileManager.profilesState.value.firstOrNull { it.id == childId } ?: return
        // The profile keeps whole seconds, so 90_500 ms is saved as 90.
        childProfileManager.updateProfile(profile, profile.copy(timerDurationInSeconds = durationMillis / 1000))
    }

    /** The parent turns the timer of a child on, with the given duration. */
    fun startTimer(childId: String, durationMillis: Long) {
        getDuration(childId).value = durationMillis
        // Unlike setDuration, the profile is not written; a running countdown is cancelled and the
        // timer waits as ENABLED.
        stop(childId, TimerState.ENABLED)
    }

    /** The parent turns the timer of a child off. */
    fun stopTimer(childId: String) {
        stop(childId, TimerState.DISABLED)
    }

    /** Starts counting down [millis] for the child now. */
    fun activate(childId: String, millis: Long) {
        countDown(childId, millis)
    }

    fun deactivate(childId: String) {
        stop(childId, TimerState.DISABLED)
    }

    /** The child entered the zone: an enabled timer starts counting down its duration. */
    fun acknowledge(childId: String) {
        // Only an ENABLED timer starts here, so entering again while STARTED does not restart the
        // count.
        if (getTimerState(childId).value == TimerState.ENABLED) {
            countDown(childId, getDuration(childId).value)
        }
    }

    fun start(childId: String) {
        countDown(childId, getDuration(childId).value)
    }

    /** A started or ended timer goes back off. */
    fun reset(childId: String) {
        stop(childId, TimerState.DISABLED)
    }

    private fun countDown(childId: String, millis: Long) {
        // A pending tick is cancelled first, so a child never has two countdowns at once.
        ticks.remove(childId)?.let { handler.removeCallbacks(it) }
        endTimes[childId] = callback() + millis
        remainingTime(childId).value = millis
        getTimerState(childId).value = TimerState.STARTED
        // The tick reposts itself, so the Runnable kept in ticks is the one the handler holds and
        // removeCallbacks can cancel it.
        val tick = object : Runnable {
            override fun run() {
                // Example with millis 2500: the ticks at 1000 and 2000 find 1500 and 500 left, and
                // the next delay shrinks to 500. The tick at 2500 then finds 0 and ends the timer.
                val left = endTimes.getValue(childId) - callback()
                if (left <= 0L) {
                    ticks.remove(childId)
                    remainingTime(childId).value = 0L
                    getTimerState(childId).value = TimerState.ENDED
                } else {
                    remainingTime(childId).value = left
                    handler.postDelayed(this, minOf(left, TICK_MILLIS))
                }
            }
        }
        ticks[childId] = tick
        // A zero duration posts with no delay, and that first tick ends the timer at once.
        handler.postDelayed(tick, minOf(millis, TICK_MILLIS))
    }

    private fun stop(childId: String, newState: TimerState) {
        ticks.remove(childId)?.let { handler.removeCallbacks(it) }
        // The end time stays in endTimes, but with the tick removed nothing reads it.
        remainingTime(childId).value = getDuration(childId).value
        getTimerState(childId).value = newState
    }

    companion object {
        const val TICK_MILLIS = 1000L
    }
}
