package episodes

import android.os.Parcel
import android.os.Parcelable

/**
 * Metadata of an episode.
 *
 * @property id Identifier of this episode.
 * @property title Title of this episode.
 * @property index1Base Position of this episode (1-base).
 * @property synopsis Small description of this episode.
 * @property coverUrl Cover image of this episode.
 * @property duration Length of this episode.
 * @property isFree Indicates that this episode is free.
 * @property availabilityTimeInMillis Time when this episode becomes available.
 * @property jingleUrl Jingle sound of this episode.
 * @property audioUrl Sound corresponding to this episode.
 */
data class EpisodeMetadata(
    val id: String,
    val title: String,
    val index1Base: Int,
    val synopsis: String,
    val coverUrl: String,
    val duration: Int,
    val isFree: Boolean,
    val availabilityTimeInMillis: Long,
    val jingleUrl: String,
    val audioUrl: String,
) : Parcelable {
    val _id: String get() = id

    fun isAvailable(now: Long): Boolean = availabilityTimeInMillis <= now

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(index1Base)
        dest.writeString(synopsis)
        dest.writeString(coverUrl)
        dest.writeInt(duration)
        dest.writeInt(if (isFree) 1 else 0)
        dest.writeLong(availabilityTimeInMillis)
        dest.writeString(jingleUrl)
        dest.writeString(audioUrl)
    }

    companion object CREATOR : Parcelable.Creator<EpisodeMetadata> {
        override fun createFromParcel(parcel: Parcel): EpisodeMetadata = EpisodeMetadata(
            id = parcel.readString()!!,
            title = parcel.readString()!!,
            index1Base = parcel.readInt(),
            synopsis = parcel.readString()!!,
            coverUrl = parcel.readString()!!,
            duration = parcel.readInt(),
            isFree = parcel.readInt() != 0,
            availabilityTimeInMillis = parcel.readLong(),
            jingleUrl = parcel.readString()!!,
            audioUrl = parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<EpisodeMetadata?> = arrayOfNulls(size)
    }
}
