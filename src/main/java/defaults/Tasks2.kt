package defaults

import app.account.dto.NightModeConfigDailyDto

/** Default values of the stored settings. */
object Tasks2 {
    /** One day's night-mode window: enabled, from 20:00 to 7:00. */
    @JvmStatic
    fun defaultDailyConfig(): NightModeConfigDailyDto = NightModeConfigDailyDto(true, 20, 0, 7, 0)
}
