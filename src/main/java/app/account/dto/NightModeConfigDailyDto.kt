/*
 * Holds an on/off flag plus a start and end time in hours and minutes, which Firestore maps
 * through the annotated getters and setters.
 */
package app.account.dto

import com.google.firebase.firestore.PropertyName as SerializedName

/**
 * With no arguments the entry is disabled and both times are 0:00.
 */
data class NightModeConfigDailyDto(
    @get:SerializedName("enable")
    @set:SerializedName("enable")
    var enable: Boolean = false,
    @get:SerializedName("fromHour")
    @set:SerializedName("fromHour")
    var fromHour: Int = 0,
    @get:SerializedName("fromMin")
    @set:SerializedName("fromMin")
    var fromMin: Int = 0,
    @get:SerializedName("toHour")
    @set:SerializedName("toHour")
    var toHour: Int = 0,
    @get:SerializedName("toMin")
    @set:SerializedName("toMin")
    var toMin: Int = 0
)
