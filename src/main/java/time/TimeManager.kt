/*
 * All three methods return the same wall-clock milliseconds, which device clock changes can move.
 */
package time

/** The clock of the app. */
class TimeManager {
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    fun getCurrentTimeMillis(): Long = currentTimeMillis()

    fun getLocalEpochTimeMs(): Long = currentTimeMillis()
}
