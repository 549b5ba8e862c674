/*
 * Runs title searches over the episode, season and series lists held by two repositories and
 * returns only the matching items, in repository order.
 */
package app.search

import app.series.SerieMetadata
import app.series.SerieRepository
import episodes.EpisodeMetadata
import season.SeasonMetadata
import season.SeasonRepository

class SearchRepositoryHolder(
    val seasonRepository: SeasonRepository,
    val serieRepository: SerieRepository
) {

    /**
     * The three searches match the query anywhere in the title, ignoring case.
     */
    fun searchEpisodes(query: String): List<EpisodeMetadata> =
        seasonRepository.getEpisodes().filter { it.title.contains(query, ignoreCase = true) }

    /**
     * For example, the query "red" keeps a series titled "The Red Fox" but drops one titled
     * "Blue".
     */
    fun searchSerie(query: String): List<SerieMetadata> =
        serieRepository.getSeries().filter { it.title.contains(query, ignoreCase = true) }

    /**
     * Seasons and episodes both come from the season repository; only the series come from the
     * serie repository.
     */
    fun searchSeasons(query: String): List<SeasonMetadata> =
        seasonRepository.getSeasons().filter { it.title.contains(query, ignoreCase = true) }
}
