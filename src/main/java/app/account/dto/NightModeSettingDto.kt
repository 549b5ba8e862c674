/*
 * Gathers the night mode settings stored in Firestore: a master switch, a NightModeScope choice,
 * one shared time window and a map of per-day entries. Any field left out when the object is built
 * keeps the default shown here.
 */
package app.account.dto

import defaults.Tasks2
import com.google.firebase.firestore.PropertyName as SerializedName

/**
 * The shared window defaults to 20:00 to 7:00, so its end comes before its start. The daily map is
 * a linkedMapOf, so it keeps Monday to Sunday in insertion order, and each day gets its own
 * Tasks2.defaultDailyConfig() call.
 */
data class NightModeSettingDto(
    @get:SerializedName("nightModeEnabled")
    @set:SerializedName("nightModeEnabled")
    var nightModeEnabled: Boolean = false,
    @get:SerializedName("nightModeConfig")
    @set:SerializedName("nightModeConfig")
    var nightModeConfig: NightModeScope = NightModeScope.ALL_DAYS,
    @get:SerializedName("nightModeConfigAllDays")
    @set:SerializedName("nightModeConfigAllDays")
    var nightModeConfigAllDays: NightModeConfigAllDaysDto = NightModeConfigAllDaysDto(20, 0, 7, 0),
    @get:SerializedName("nightModeConfigDaily")
    @set:SerializedName("nightModeConfigDaily")
    var nightModeConfigDaily: Map<String, NightModeConfigDailyDto> = linkedMapOf(
        "monday" to Tasks2.defaultDailyConfig(),
        "tuesday" to Tasks2.defaultDailyConfig(),
        "wednesday" to Tasks2.defaultDailyConfig(),
        "thursday" to Tasks2.defaultDailyConfig(),
        "friday" to Tasks2.defaultDailyConfig(),
        "saturday" to Tasks2.defaultDailyConfig(),
        "sunday" to Tasks2.defaultDailyConfig()
    )
)
