/*
 * Builds a Creator from a lambda, so a Parcelable class need not write one by hand.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable

/**
 * A [Parcelable.Creator] whose createFromParcel is [create]; [create] must read in the order the
 * class's writeToParcel writes.
 */
inline fun <reified T> ParcelCreatorFactory(crossinline create: (Parcel) -> T): Parcelable.Creator<T> =
    object : Parcelable.Creator<T> {
        override fun createFromParcel(source: Parcel): T = create(source)

        // T must be reified to create a typed array of nulls.
        override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
    }
