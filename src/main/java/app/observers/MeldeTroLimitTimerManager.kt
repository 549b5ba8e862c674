package app.observers

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import bindings.LikeState
import androidx.lifecycle.Observer
import app.profile.ChildProfileManager
import java.util.concurrent.TimeUnit

/**
 * Listening timers of the children, one per child id. The parent enables a timer with a duration;
 * it starts counting down when the child enters the zone, and ends when no time remains.
 */
class MeldeTroLimitTimerManager(
    val childProfileManager: ChildProfileManager,
    val callback: Any?
) {

    /**
     * State, duration and remaining time of the timer of one child.
     */
    inner class ChildTimer(val childId: String) {
        val state = LikeState(TimerState.DISABLED)
        val duration = LikeState(DEFAULT_DURATION_MILLIS)
        val remaining = LikeState(DEFAULT_DURATION_MILLIS)
        var endAtMillis = 0L

        val tick = object : Runnable {
            override fun run() {
                val left = endAtMillis - SystemClock.elapsedRealtime()
                if (left <= 0L) {
                    remaining.value = 0L
                    state.value = TimerState.ENDED
                } else {
                    remaining.value = left
                    handler.postDelayed(this, minOf(left, TICK_MILLIS))
                }
            }
        }

        fun addCallback(observer: Observer<in TimerState>) = state.observeForever(observer)

        fun removeCallback(observer: Observer<in TimerState>) = state.removeObserver(observer)

        fun countDown(millis: Long) {
            handler.removeCallbacks(tick)
            endAtMillis = SystemClock.elapsedRealtime() + millis
            remaining.value = millis
            state.value = TimerState.STARTED
            handler.postDelayed(tick, minOf(millis, TICK_MILLIS))
        }

        fun stop(newState: TimerState) {
            handler.removeCallbacks(tick)
            remaining.value = duration.value
            state.value = newState
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private val timers = mutableMapOf<String, ChildTimer>()

    fun timerFor(childId: String): ChildTimer = timers.getOrPut(childId) { ChildTimer(childId) }

    fun getTimerState(childId: String): LikeState<TimerState> = timerFor(childId).state

    fun timerStatus(childId: String): LikeState<TimerState> = getTimerState(childId)

    fun timerStateOf(childId: String): LikeState<TimerState> = getTimerState(childId)

    fun stateFor(childId: String): LikeState<TimerState> = getTimerState(childId)

    fun getDuration(childId: String): LikeState<Long> = timerFor(childId).duration

    fun remainingTime(childId: String): LikeState<Long> = timerFor(childId).remaining

    fun setDuration(childId: String, durationMillis: Long) {
        val timer = timerFor(childId)
        timer.duration.value = durationMillis
        if (timer.state.value != TimerState.STARTED) {
            timer.remaining.value = durationMillis
        }
    }

    /** The parent turns the timer of a child on, with the given duration. */
    fun startTimer(childId: String, durationMillis: Long) {
        setDuration(childId, durationMillis)
        timerFor(childId).stop(TimerState.ENABLED)
    }

    /** The parent turns the timer of a child off. */
    fun stopTimer(childId: String) {
        timerFor(childId).stop(TimerState.DISABLED)
    }

    /** Starts counting down [millis] for the child now. */
    fun activate(childId: String, millis: Long) {
        timerFor(childId).countDown(millis)
    }

    fun deactivate(childId: String) {
        timerFor(childId).stop(TimerState.DISABLED)
    }

    /** The child entered the zone: an enabled timer starts counting down its duration. */
    fun acknowledge(childId: String) {
        val timer = timerFor(childId)
        if (timer.state.value == TimerState.ENABLED) {
            timer.countDown(timer.duration.value)
        }
    }

    fun start(childId: String) {
        val timer = timerFor(childId)
        timer.countDown(timer.duration.value)
    }

    /** A started or ended timer goes back off. */
    fun reset(childId: String) {
        timerFor(childId).stop(TimerState.DISABLED)
    }

    companion object {
        val DEFAULT_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(60)
        const val TICK_MILLIS = 1000L
    }
}
