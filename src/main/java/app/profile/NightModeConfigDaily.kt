/*
 * A per-weekday night-mode setting: an enabled flag and a start and end time. It is written to a
 * parcel as the flag (1 or 0) followed by four ints. ChildProfile stores one per Weekday key.
 */
package app.profile

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableCreator

data class NightModeConfigDaily(
    val enabled: Boolean,
    val fromHour: Int,
    val fromMin: Int,
    val toHour: Int,
    val toMin: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (this.enabled) 1 else 0)
        dest.writeInt(this.fromHour)
        dest.writeInt(this.fromMin)
        dest.writeInt(this.toHour)
        dest.writeInt(this.toMin)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator<NightModeConfigDaily>(3)
    }
}
