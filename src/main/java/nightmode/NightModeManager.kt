/*
 * Decides from the child profile and the current time whether night mode is on. The time comes
 * from TimeManager and is read in the device's default calendar. Times become minutes since
 * midnight and are compared with the configured start and end: either one window for all days, or
 * a window per weekday where yesterday's overnight window can still be running.
 */
package nightmode

import app.profile.ChildProfile
import app.profile.NightModeConfig
import app.profile.Weekday
import time.TimeManager
import java.util.Calendar

/**
 * Tells whether a child's night mode is on now. A window whose end is before its start runs past
 * midnight into the next day; with the daily setting, that part belongs to the previous day.
 */
class NightModeManager(private val timeManager: TimeManager) {

    fun isNightMode(childProfile: ChildProfile): Boolean = isNightModeActive(childProfile)

    fun isNightModeActive(childProfile: ChildProfile): Boolean {
        if (!childProfile.nightModeEnabled) return false
        // The minute of day and both weekdays below all come from this one clock reading.
        val calendar = Calendar.getInstance().apply { timeInMillis = timeManager.currentTimeMillis() }
        val minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
        return when (childProfile.nightModeConfig) {
            NightModeConfig.ALL_DAYS -> {
                val config = childProfile.nightModeConfigAllDays
                val from = config.fromHour * 60 + config.fromMin
                val to = config.toHour * 60 + config.toMin
                // A start after the end wraps past midnight. For 21:00 to 07:00, from is 1260 and
                // to is 420, so 23:00 (1380) and 06:30 (390) are on and 12:00 is off. Equal start
                // and end give an empty range.
                if (from <= to) minuteOfDay in from until to else minuteOfDay >= from || minuteOfDay < to
            }
            NightModeConfig.DAILY -> {
                val today = weekday(calendar)
                // apply moves this same calendar back one day, so today's weekday must be read
                // first.
                val yesterday = weekday(calendar.apply { add(Calendar.DAY_OF_YEAR, -1) })
                val todayConfig = childProfile.nightModeConfigDaily[today]
                val yesterdayConfig = childProfile.nightModeConfigDaily[yesterday]
                val activeToday = todayConfig != null && todayConfig.enabled && run {
                    val from = todayConfig.fromHour * 60 + todayConfig.fromMin
                    val to = todayConfig.toHour * 60 + todayConfig.toMin
                    if (from <= to) minuteOfDay in from until to else minuteOfDay >= from
                }
                val activeFromYesterday = yesterdayConfig != null && yesterdayConfig.enabled && run {
                    val from = yesterdayConfig.fromHour * 60 + yesterdayConfig.fromMin
                    val to = yesterdayConfig.toHour * 60 + yesterdayConfig.toMin
                    // Only the after-midnight part of yesterday's overnight window counts here;
                    // its evening part was counted on its own day by the branch above.
                    from > to && minuteOfDay < to
                }
                activeToday || activeFromYesterday
            }
        }
    }

    private fun weekday(calendar: Calendar): Weekday = when (calendar.get(Calendar.DAY_OF_WEEK)) {
        Calendar.MONDAY -> Weekday.MONDAY
        Calendar.TUESDAY -> Weekday.TUESDAY
        Calendar.WEDNESDAY -> Weekday.WEDNESDAY
        Calendar.THURSDAY -> Weekday.THURSDAY
        Calendar.FRIDAY -> Weekday.FRIDAY
        Calendar.SATURDAY -> Weekday.SATURDAY
        else -> Weekday.SUNDAY
    }
}
