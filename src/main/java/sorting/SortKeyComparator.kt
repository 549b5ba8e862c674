/*
 * Each comparator computes a key for each element and compares the two keys; the key is derived
 * from the element's data or, for season totals, from a listening list given at construction.
 * Descending orders swap the two arguments before comparing. SortKeyComparator casts its untyped
 * arguments to the type its kind expects.
 */
package sorting

import app.feed.MostListenedEpisodeData
import app.parentzone.home.ContentMetadata
import app.playback.MostListenedEpisode
import app.prilatix.BlockedSerie
import app.series.SerieMetadata
import episodes.EpisodeMetadata
import rating.AgeRating
import season.SeasonMetadata
import java.util.Locale

/**
 * The list orders of the app, one per [kind]:
 * 6 most-listened rows, 21/26 most-listened episodes and 22 season totals (highest count first),
 * 10 episodes by index, 17 blocked series by title, 18/23 series by catalog order,
 * 19/24 seasons newest first.
 */
class SortKeyComparator(private val kind: Int) : Comparator<Any?> {

    /**
     * An element of the wrong type for the kind throws ClassCastException; equal keys return 0.
     */
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        // The arguments are swapped, so a count of 40 sorts before a count of 12.
        6 -> (b as MostListenedEpisodeData).listenCount.compareTo((a as MostListenedEpisodeData).listenCount)
        10 -> (a as EpisodeMetadata).index1Base.compareTo((b as EpisodeMetadata).index1Base)
        // Titles are lowercased with the device's default locale, so the order can change with
        // that locale.
        17 -> (a as BlockedSerie).serie.title.lowercase(Locale.getDefault())
            .compareTo((b as BlockedSerie).serie.title.lowercase(Locale.getDefault()))
        18, 23 -> (a as SerieMetadata).order0Base.compareTo((b as SerieMetadata).order0Base)
        19, 24 -> (b as SeasonMetadata).availabilityTimeInMillis.compareTo((a as SeasonMetadata).availabilityTimeInMillis)
        21, 26 -> (b as MostListenedEpisode).listeningCount.compareTo((a as MostListenedEpisode).listeningCount)
        // Entry values must be Int; a null or non-Int value fails the cast.
        22 -> ((b as Map.Entry<*, *>).value as Int).compareTo((a as Map.Entry<*, *>).value as Int)
        else -> throw IllegalArgumentException("Unknown sort kind $kind")
    }
}

/**
 * Orders content by how close its age rating is to the child's age in years: the child's own
 * rating first, then the nearer ones; equal distances keep their order.
 */
class SeasonAgeComparator(childAgeInYears: Int, private val kind: Int) : Comparator<ContentMetadata> {

    /**
     * Age 6 picks FROM_5 and age 4 picks FROM_3; a negative age also falls to FROM_3.
     */
    private val childRating = when {
        childAgeInYears >= 7 -> AgeRating.FROM_7
        childAgeInYears >= 5 -> AgeRating.FROM_5
        else -> AgeRating.FROM_3
    }

    override fun compare(a: ContentMetadata, b: ContentMetadata): Int =
        distance(a).compareTo(distance(b))

    /**
     * The distance is a gap between enum positions, so it follows the declaration order of
     * AgeRating.
     */
    private fun distance(content: ContentMetadata) = Math.abs(content.ageRating.ordinal - childRating.ordinal)
}

/** Orders seasons by the summed listening count of their episodes, highest first. */
class SeasonOrderComparator(
    private val mostListened: List<MostListenedEpisode>,
    private val kind: Int
) : Comparator<SeasonMetadata> {

    /**
     * Totals are recomputed on every comparison.
     */
    override fun compare(a: SeasonMetadata, b: SeasonMetadata): Int = total(b).compareTo(total(a))

    private fun total(season: SeasonMetadata): Int {
        // An episode missing from the listening list adds 0, and duplicate entries for one episode
        // are all summed.
        val ids = season.episodes.map { it.id }
        return mostListened.filter { it.episodeId in ids }.sumOf { it.listeningCount }
    }
}
