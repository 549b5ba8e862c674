/*
 * Holds one season's catalog data, including its goals and episodes, and moves it between Android
 * components as a Parcelable. writeToParcel writes the fields in a fixed order and the CREATOR
 * reads them back in that same order, with each list written as a count followed by its items.
 * Equality and hashing compare every field, goals and episodes included, and copyWithEpisodes
 * rebuilds the season around a new episode list.
 */
package season

import android.os.Parcel
import android.os.Parcelable
import app.parentzone.home.ContentMetadata
import goal.Goal
import rating.AgeRating
import episodes.EpisodeMetadata

class SeasonMetadata(
        val id: String,
        override val title: String,
        val index1Base: Int,
        val coverUrl: String,
        val coverEarlyChildhoodUrl: String,
        override val ageRating: AgeRating,
        val availabilityTimeInMillis: Long,
        val goals: List<Goal>,
        val synopsis: String,
        val episodes: List<EpisodeMetadata>,
        val jingleUrl: String,
        val previewUrl: String
) : Parcelable, ContentMetadata {

    /**
     * Read-only alias that returns the same value as id.
     */
    val _id: String get() = id

    /**
     * Zero: no special objects such as file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * The write order here is a contract with createFromParcel; adding, removing or moving a field
     * in one without the other misreads every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(title)
            writeInt(index1Base)
            writeString(coverUrl)
            writeString(coverEarlyChildhoodUrl)
            // The age rating travels as its enum constant name, so renaming a constant makes
            // parcels written before the rename fail in AgeRating.valueOf.
            writeString(ageRating.name)
            writeLong(availabilityTimeInMillis)
            // Each list is prefixed with its size so the reader knows how many items follow, e.g.
            // two goals give the int 2 followed by two goal records.
            writeInt(goals.size)
            for (goal in goals){
                goal.writeToParcel(this, flags)
            }
            writeString(synopsis)
            writeInt(episodes.size)
            for (episode in episodes){
                episode.writeToParcel(this, flags)
            }
            writeString(jingleUrl)
            writeString(previewUrl)
        }
    }

    companion object CREATOR : Parcelable.Creator<SeasonMetadata> {
        /** Seasons newest first. */
        @JvmField
        val COMPARATOR_SORT_KEY: Comparator<Any?> = sorting.SortKeyComparator(19)

        /**
         * readString()!! throws on a null string, so every string field must have been written
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): SeasonMetadata = parcel.run {
            return SeasonMetadata(
                    id = readString()!!,
                    title = readString()!!,
                    index1Base = readInt(),
                    coverUrl = readString()!!,
                    coverEarlyChildhoodUrl = readString()!!,
                    ageRating = AgeRating.valueOf(readString()!!),
                    availabilityTimeInMillis = readLong(),
                    goals = List(readInt()) { Goal.createFromParcel(this) },
                    synopsis = readString()!!,
                    episodes = List(readInt()) { EpisodeMetadata.createFromParcel(this) },
                    jingleUrl = readString()!!,
                    previewUrl = readString()!!
            )
        }

        override fun newArray(size: Int): Array<SeasonMetadata?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares all twelve properties; two seasons with the same id but different episodes are not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeasonMetadata) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (index1Base != other.index1Base) return false
        if (coverUrl != other.coverUrl) return false
        if (coverEarlyChildhoodUrl != other.coverEarlyChildhoodUrl) return false
        if (ageRating != other.ageRating) return false
        if (availabilityTimeInMillis != other.availabilityTimeInMillis) return false
        if (goals != other.goals) return false
        if (synopsis != other.synopsis) return false
        if (episodes != other.episodes) return false
        if (jingleUrl != other.jingleUrl) return false
        if (previewUrl != other.previewUrl) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual multiply-by-31 scheme, so equal seasons
     * always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + index1Base
        result = 31 * result + coverUrl.hashCode()
        result = 31 * result + coverEarlyChildhoodUrl.hashCode()
        result = 31 * result + ageRating.hashCode()
        result = 31 * result + availabilityTimeInMillis.hashCode()
        result = 31 * result + goals.hashCode()
        result = 31 * result + synopsis.hashCode()
        result = 31 * result + episodes.hashCode()
        result = 31 * result + jingleUrl.hashCode()
        result = 31 * result + previewUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "SeasonMetadata(id=$id, title=$title, index1Base=$index1Base, coverUrl=$coverUrl, " +
                "coverEarlyChildhoodUrl=$coverEarlyChildhoodUrl, ageRating=$ageRating, " +
                "availabilityTimeInMillis=$availabilityTimeInMillis, " +
                "goals=$goals, synopsis=$synopsis, episodes=$episodes, jingleUrl=$jingleUrl, " +
                "previewUrl=$previewUrl)"
    }

    /**
     * Keeps every other property, including the same goals list, and swaps in the given episodes;
     * the result is not equal to this season unless the episode lists match.
     */
    fun copyWithEpisodes(episodes: ArrayList<EpisodeMetadata>): SeasonMetadata {
        return SeasonMetadata(
                id = this.id,
                title = this.title,
                index1Base = this.index1Base,
                coverUrl = this.coverUrl,
                coverEarlyChildhoodUrl = this.coverEarlyChildhoodUrl,
                ageRating = this.ageRating,
                availabilityTimeInMillis = this.availabilityTimeInMillis,
                goals = this.goals,
                synopsis = this.synopsis,
                episodes = episodes,
                jingleUrl = this.jingleUrl,
                previewUrl = this.previewUrl
        )
    }
}
