/*
 * Supplies the current time in milliseconds when invoked: kind 14 reads the boot-based clock, and
 * every other kind reads the wall clock.
 */
package support

import android.os.SystemClock

/**
 * Time source chosen by [kind]. Kind 14 is the one the child timers count down with: the time
 * since boot in milliseconds, which device clock changes do not move.
 */
class TimerCallback(private val kind: Int) : () -> Long {
    override fun invoke(): Long = when (kind) {
        14 -> SystemClock.elapsedRealtime()
        else -> System.currentTimeMillis()
    }
}
