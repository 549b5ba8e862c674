/*
 * A single method returns the current time in milliseconds as a Long.
 */
package app.timer

/**
 * The wall-clock time source of the player screen, read to measure the time since the child's last
 * activity.
 */
interface Clock {
    fun currentTimeMillis(): Long
}
