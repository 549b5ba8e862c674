/*
 * Holds one serie's catalog metadata and flattens it into an Android Parcel and back.
 * writeToParcel writes the fields in declaration order and prefixes each list with its size.
 * CREATOR reads them back in exactly that order, so the two must change together.
 */
package app.series

import android.os.Parcel
import android.os.Parcelable
import app.parentzone.home.ContentMetadata
import parcel.ParcelCreatorFactory
import rating.AgeRating
import goal.Goal
import season.SeasonMetadata

/**
 * [Parcelable] holding the metadata for a serie.
 * */
data class SerieMetadata(
    val id: String,
    override val title: String,
    val order0Base: Int,
    val coverUrl: String,
    val coverEarlyChildhoodUrl: String,
    val authors: String,
    val mainCharacterId: String,
    val illustrators: String,
    val compositors: String,
    val mainPerformers: String,
    override val ageRating: AgeRating,
    val goals: List<Goal>,
    val synopsis: String,
    val seasons: List<SeasonMetadata>,
    val jingleUrl: String,

    ) : Parcelable, ContentMetadata {
    /**
     * Alias that returns id.
     */
    val _id: String get() = id

    /** The cover of the early childhood cells. */

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeInt(order0Base)
        parcel.writeString(coverUrl)
        parcel.writeString(coverEarlyChildhoodUrl)
        parcel.writeString(authors)
        parcel.writeString(mainCharacterId)
        parcel.writeString(illustrators)
        parcel.writeString(compositors)
        parcel.writeString(mainPerformers)
        // The age rating travels as its enum name, and CREATOR restores it with valueOf. A name
        // not found in AgeRating therefore throws on read.
        parcel.writeString(ageRating.name)
        // Writing the count before the items tells the reader how many goals to read before the
        // synopsis.
        parcel.writeInt(goals.size)
        goals.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(synopsis)
        // Seasons use the same scheme of a count followed by each item.
        parcel.writeInt(seasons.size)
        seasons.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(jingleUrl)
    }

    /**
     * No file descriptors are written, so the contents flags are 0.
     */
    override fun describeContents(): Int { return 0 }

    companion object {

        /** Series in catalog order. */
        @JvmField
        val COMPARATOR_SORT_KEY: Comparator<Any?> = sorting.SortKeyComparator(18)

        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<SerieMetadata> = ParcelCreatorFactory {
            // Reads run in writeToParcel's order; null strings become empty, but a missing age
            // rating fails the !! check.
            java -> SerieMetadata (
                /* id = */ java.readString().orEmpty(),
                /* title = */ java.readString().orEmpty(),
                /* order0Base = */ java.readInt(),
                /* coverUrl = */ java.readString().orEmpty(),
                /* coverEarlyChildhoodUrl = */ java.readString().orEmpty(),
                /* authors = */ java.readString().orEmpty(),
                /* mainCharacterId = */ java.readString().orEmpty(),
                /* illustrators = */ java.readString().orEmpty(),
                /* compositors = */ java.readString().orEmpty(),
                /* mainPerformers = */java.readString().orEmpty(),
                /* ageRating = */ AgeRating.valueOf(java.readString()!!),
                /* goals = */ List(java.readInt()) {
                    // Goal.CREATOR is invoked directly on the parcel, once per counted goal.
                    Goal.CREATOR(java)
                },
                /* synopsis = */ java.readString().orEmpty(),
                /* seasons = */ List(java.readInt()) {
                    // Each season is read with its own creator, matching the per-season
                    // writeToParcel calls.
                    SeasonMetadata.CREATOR.createFromParcel(java)
                },
                /* jingle URL = */ java.readString().orEmpty(),
            )
        }
    }
}
