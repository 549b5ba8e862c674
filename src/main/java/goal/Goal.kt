/*
 * Wraps one name and writes its Parcelable support by hand.
 */
package goal

import android.os.Parcel
import android.os.Parcelable

/**
 * A tag of the catalog (its category "tagName"), shared by the series and seasons of a category.
 */
data class Goal(val name: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only name is written, and createFromParcel reads that single string back in the same
        // order.
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Goal> {
        /**
         * A null read from the parcel becomes an empty name.
         */
        override fun createFromParcel(parcel: Parcel): Goal = Goal(parcel.readString().orEmpty())

        override fun newArray(size: Int): Array<Goal?> = arrayOfNulls(size)

        /**
         * Lets Kotlin code write Goal(parcel) by calling the companion object.
         */
        operator fun invoke(parcel: Parcel): Goal = createFromParcel(parcel)
    }
}
