/*
 * Holds one start and one end time as hour and minute, which Firestore reads and writes under the
 * annotated names; each value defaults to zero.
 */
package app.account.dto

import com.google.firebase.firestore.PropertyName as SerializedName

/**
 * No range check is made, so hours and minutes are kept exactly as given.
 */
data class NightModeConfigAllDaysDto(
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
