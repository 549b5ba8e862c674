/*
 * Holds a child's profile settings in a form that can travel in a Parcel. writeToParcel writes
 * fields in a fixed order: nested parcelables inline, enums as their names, booleans as 1 or 0,
 * and the daily night-mode map as a count followed by its entries. Reading goes through
 * ParcelableCreator, which must consume values in exactly this order. selectedSerieIds and the
 * one-argument copy are other names for blockedSerieIds.
 */
package app.profile

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelableCreator

data class ChildProfile(
    val id: String,
    val name: String,
    val avatar: ChildProfileAvatar,
    val birthMonth: Int,
    val birthYear: Int,
    val canLike: Boolean,
    val antiZapping: AntiZapping,
    val blockedSerieIds: List<String>,
    val timerDurationInSeconds: Int,
    val contentAgeRating7Available: Boolean,
    val navigationAgeRating7Available: Boolean,
    val seekBarEnabled: Boolean,
    val nightModeEnabled: Boolean,
    val nightModeConfig: NightModeConfig,
    val nightModeConfigAllDays: NightModeConfigAllDays,
    val nightModeConfigDaily: Map<Weekday, NightModeConfigDaily>
) : Parcelable {
    val _id: String get() = id
    val selectedSerieIds: List<String> get() = blockedSerieIds

    /**
     * Returns a new profile that differs only in blockedSerieIds; all other fields are kept.
     */
    fun copy(selectedSerieIds: List<String>): ChildProfile = copy(blockedSerieIds = selectedSerieIds)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.id)
        dest.writeString(this.name)
        // The avatar's id and resource are written inline here, with no marker of their own.
        this.avatar.writeToParcel(dest, flags)
        dest.writeInt(this.birthMonth)
        dest.writeInt(this.birthYear)
        // Parcel has no boolean write here, so true becomes 1 and false becomes 0; the same holds
        // for the flags below.
        dest.writeInt(if (this.canLike) 1 else 0)
        // Only the constant's name is stored, so renaming an AntiZapping constant changes what is
        // written.
        dest.writeString(this.antiZapping.name)
        dest.writeStringList(this.blockedSerieIds)
        dest.writeInt(this.timerDurationInSeconds)
        dest.writeInt(if (this.contentAgeRating7Available) 1 else 0)
        dest.writeInt(if (this.navigationAgeRating7Available) 1 else 0)
        dest.writeInt(if (this.seekBarEnabled) 1 else 0)
        dest.writeInt(if (this.nightModeEnabled) 1 else 0)
        dest.writeString(this.nightModeConfig.name)
        this.nightModeConfigAllDays.writeToParcel(dest, flags)
        val map = this.nightModeConfigDaily
        // The count comes first so the reader knows how many pairs follow. For example, two
        // weekdays write 2, then name, config, name, config.
        dest.writeInt(map.size)
        for (entry in map.entries) {
            dest.writeString(entry.key.name)
            entry.value.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelableCreator<ChildProfile>(1)
    }
}
