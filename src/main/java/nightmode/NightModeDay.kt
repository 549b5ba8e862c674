/*
 * Lists the editable night mode days with WEEK first, and maps each single day to its Weekday key.
 */
package nightmode

import app.profile.Weekday

/**
 * The days a night mode range can be edited for: WEEK stands for every day at once, the others for
 * one weekday each.
 */
enum class NightModeDay {
    WEEK,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * The key of this day in ChildProfile.nightModeConfigDaily. WEEK has none.
     */
    fun toConfigKey(): Weekday = when (this) {
        // Callers must handle WEEK separately before asking for a key, or this throws
        // IllegalStateException.
        WEEK -> throw IllegalStateException("WEEK is not a single day")
        MONDAY -> Weekday.MONDAY
        TUESDAY -> Weekday.TUESDAY
        WEDNESDAY -> Weekday.WEDNESDAY
        THURSDAY -> Weekday.THURSDAY
        FRIDAY -> Weekday.FRIDAY
        SATURDAY -> Weekday.SATURDAY
        SUNDAY -> Weekday.SUNDAY
    }
}
