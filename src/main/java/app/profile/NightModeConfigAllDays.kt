/*
 * One night-mode time window used for every day, written to a parcel as four ints: start hour,
 * start minute, end hour, end minute. ChildProfile writes it inline inside its own parcel.
 */
package app.profile

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableCreator

data class NightModeConfigAllDays(
    val fromHour: Int,
    val fromMin: Int,
    val toHour: Int,
    val toMin: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.fromHour)
        dest.writeInt(this.fromMin)
        dest.writeInt(this.toHour)
        dest.writeInt(this.toMin)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator<NightModeConfigAllDays>(2)
    }
}
