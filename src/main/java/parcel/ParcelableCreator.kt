/*
 * One Creator class serves four profile types, chosen by the kind number given at construction.
 * The read helpers call each other, so nested values come out of the same parcel in order. If the
 * parcel's layout differs from what these readers expect, the result is wrong values or an
 * exception.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import app.profile.AntiZapping
import app.profile.ChildProfile
import app.profile.ChildProfileAvatar
import app.profile.NightModeConfig
import app.profile.NightModeConfigAllDays
import app.profile.NightModeConfigDaily
import app.profile.Weekday

/**
 * Reads the profile classes back from a parcel, in the order each writeToParcel writes them:
 * kind 1 [ChildProfile], 2 [NightModeConfigAllDays], 3 [NightModeConfigDaily], 4
 * [ChildProfileAvatar].
 */
class ParcelableCreator<T>(private val kind: Int) : Parcelable.Creator<T> {

    /**
     * The unchecked cast is only checked where the caller uses the result, so a kind that does not
     * match T fails there with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(source: Parcel): T = when (kind) {
        1 -> readChildProfile(source)
        2 -> readNightModeConfigAllDays(source)
        3 -> readNightModeConfigDaily(source)
        4 -> readAvatar(source)
        else -> throw IllegalArgumentException("Unknown parcelable kind: $kind")
    } as T

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> = when (kind) {
        1 -> arrayOfNulls<ChildProfile>(size)
        2 -> arrayOfNulls<NightModeConfigAllDays>(size)
        3 -> arrayOfNulls<NightModeConfigDaily>(size)
        4 -> arrayOfNulls<ChildProfileAvatar>(size)
        else -> throw IllegalArgumentException("Unknown parcelable kind: $kind")
    } as Array<T?>

    private fun readChildProfile(parcel: Parcel): ChildProfile {
        // A null id, name or enum string fails at !! with a NullPointerException.
        val id = parcel.readString()!!
        val name = parcel.readString()!!
        val avatar = readAvatar(parcel)
        val birthMonth = parcel.readInt()
        val birthYear = parcel.readInt()
        // Booleans travel as ints; any non-zero int reads as true.
        val canLike = parcel.readInt() != 0
        // Enums travel as names; an unknown name makes valueOf throw IllegalArgumentException.
        val antiZapping = AntiZapping.valueOf(parcel.readString()!!)
        val blockedSerieIds = parcel.createStringArrayList()!!
        val timerDurationInSeconds = parcel.readInt()
        val contentAgeRating7Available = parcel.readInt() != 0
        val navigationAgeRating7Available = parcel.readInt() != 0
        val seekBarEnabled = parcel.readInt() != 0
        val nightModeEnabled = parcel.readInt() != 0
        val nightModeConfig = NightModeConfig.valueOf(parcel.readString()!!)
        val nightModeConfigAllDays = readNightModeConfigAllDays(parcel)
        // Daily windows come as a count, followed by each day's name and its five fields. A count
        // of 2 reads a name and a window, then another name and a window; a count of 0 gives an
        // empty map.
        val dayCount = parcel.readInt()
        // LinkedHashMap keeps the days in parcel order.
        val nightModeConfigDaily = LinkedHashMap<Weekday, NightModeConfigDaily>(dayCount)
        repeat(dayCount) {
            val day = Weekday.valueOf(parcel.readString()!!)
            nightModeConfigDaily[day] = readNightModeConfigDaily(parcel)
        }
        return ChildProfile(
            id = id,
            name = name,
            avatar = avatar,
            birthMonth = birthMonth,
            birthYear = birthYear,
            canLike = canLike,
            antiZapping = antiZapping,
            blockedSerieIds = blockedSerieIds,
            timerDurationInSeconds = timerDurationInSeconds,
            contentAgeRating7Available = contentAgeRating7Available,
            navigationAgeRating7Available = navigationAgeRating7Available,
            seekBarEnabled = seekBarEnabled,
            nightModeEnabled = nightModeEnabled,
            nightModeConfig = nightModeConfig,
            nightModeConfigAllDays = nightModeConfigAllDays,
            nightModeConfigDaily = nightModeConfigDaily,
        )
    }

    /**
     * Four ints, in the order of the constructor's parameters.
     */
    private fun readNightModeConfigAllDays(parcel: Parcel) = NightModeConfigAllDays(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    /**
     * An enabled flag as an int, then four ints.
     */
    private fun readNightModeConfigDaily(parcel: Parcel) = NightModeConfigDaily(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    private fun readAvatar(parcel: Parcel) = ChildProfileAvatar(parcel.readString()!!, parcel.readInt())
}
