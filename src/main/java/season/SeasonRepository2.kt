/*
 * Builds season and episode lookup tables from the catalog each time the catalog reports UPDATED,
 * and serves them through the SeasonRepository interface. Seasons are ordered by index1Base,
 * highest first; one set of tables covers every season, the other only seasons whose availability
 * time has passed. The status LiveData starts at INITIALIZING and switches to INITIALIZED after
 * the tables are built, so callers should wait for it before calling any getter, since the
 * lateinit tables throw until then.
 */
package season

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.catalog.CatalogManager
import app.catalog.CatalogStatus as CatalogState
import episodes.EpisodeMetadata
import time.TimeManager
import app.tint.resources.ViewUtils

class SeasonRepository2(
        private val catalogManager: CatalogManager,
        private val timeManager: TimeManager
) : SeasonRepository {

    private lateinit var seasonIdToSeasonMap: LinkedHashMap<String, SeasonMetadata>
    private lateinit var episodeIdToEpisodeMap: LinkedHashMap<String, EpisodeMetadata>

    private lateinit var episodeIdToSeasonMap: LinkedHashMap<String, SeasonMetadata>

    /**
     * The even-not-available tables include seasons whose availability time is still in the
     * future.
     */
    lateinit var seasonIdToSeasonEvenNotAvailable: Map<String, SeasonMetadata>
    private lateinit var episodeIdEvenNotAvailableToSeason: LinkedHashMap<String, SeasonMetadata>
    private lateinit var episodeIdToEpisodeEvenNotAvailable: LinkedHashMap<String, EpisodeMetadata>

    @get:JvmName("seasonList") lateinit var seasons: List<SeasonMetadata>
    @get:JvmName("episodeList") lateinit var episodes: List<EpisodeMetadata>

    private val status = MutableLiveData(SeasonStatus.INITIALIZING)

    val catalogRepository get() = catalogManager
    val availabilityChecker get() = ViewUtils
    val state get() = status

    /**
     * Each setter copies the given map into a new LinkedHashMap, so later changes to the caller's
     * map do not reach this repository.
     */
    var episodeByIdEvenNotAvailable: Map<String, EpisodeMetadata>
        get() = episodeIdToEpisodeEvenNotAvailable
        set(value) { episodeIdToEpisodeEvenNotAvailable = LinkedHashMap(value) }
    var episodeIdToSeasonEvenNotAvailable: Map<String, SeasonMetadata>
        get() = episodeIdEvenNotAvailableToSeason
        set(value) { episodeIdEvenNotAvailableToSeason = LinkedHashMap(value) }
    var seasonById: Map<String, SeasonMetadata>
        get() = seasonIdToSeasonMap
        set(value) { seasonIdToSeasonMap = LinkedHashMap(value) }
    var episodeIdToSeason: Map<String, SeasonMetadata>
        get() = episodeIdToSeasonMap
        set(value) { episodeIdToSeasonMap = LinkedHashMap(value) }
    var episodeById: Map<String, EpisodeMetadata>
        get() = episodeIdToEpisodeMap
        set(value) { episodeIdToEpisodeMap = LinkedHashMap(value) }

    init {
        // Rebuilds the lookup tables once the catalog is loaded; the "even not available" tables keep every season
        val catalogStateObserver = Observer<CatalogState> { catalogState: CatalogState ->
            when (catalogState) {
                CatalogState.UPDATED -> {
                    val now = timeManager.currentTimeMillis()
                    // Sorting descending by index1Base puts, e.g., seasons 1, 2, 3 in the order 3,
                    // 2, 1, and every list and map built below keeps that order.
                    val seasonsAll = catalogManager.seasons.sortedByDescending { it.index1Base }
                    seasonIdToSeasonEvenNotAvailable = seasonsAll.associateByTo(LinkedHashMap()) { season -> season.id }
                    // If two seasons list the same episode id, toMap keeps the later pair, so the
                    // lower-indexed season wins.
                    episodeIdEvenNotAvailableToSeason = seasonsAll.flatMap { season -> season.episodes.map { ep -> Pair(ep.id, season) } }.toMap(LinkedHashMap())
                    episodeIdToEpisodeEvenNotAvailable = seasonsAll.flatMap { it.episodes }.associateByTo(LinkedHashMap()) { episode -> episode.id }

                    // A season counts as available when its availability time is at or before now;
                    // the time is read once so all tables use the same instant.
                    seasons = seasonsAll.filterTo(ArrayList()) { it.availabilityTimeInMillis <= now }
                    episodes = seasons.flatMapTo(ArrayList()) { it.episodes }
                    seasonIdToSeasonMap = seasons.associateByTo(LinkedHashMap()) { season -> season.id }
                    episodeIdToSeasonMap = seasons.flatMap { season -> season.episodes.map { ep -> Pair(ep.id, season) } }.toMap(LinkedHashMap())
                    episodeIdToEpisodeMap = episodes.associateByTo(LinkedHashMap()) { episode -> episode.id }

                    // Set after every table is assigned, so INITIALIZED observers can read them all.
                    status.value = SeasonStatus.INITIALIZED
                }
                else -> Unit
            }
        }
        catalogManager.getState().observeForever(catalogStateObserver)
    }

    /**
     * getValue throws NoSuchElementException for an id not in the available table, including ids
     * of seasons not yet available.
     */
    override fun getSeasonById(seasonId: String): SeasonMetadata = seasonIdToSeasonMap.getValue(seasonId)

    /**
     * Finds the episode after this one in the same season, e.g. in a three-episode season index 1
     * gives the episode at index 2, while index 2 or an episode not found (index -1) gives null.
     */
    override fun getNextEpisode(episode: EpisodeMetadata): EpisodeMetadata? {
        // Episodes of seasons not yet available are missing from this table, so they get null.
        val season = episodeIdToSeasonMap[episode.id] ?: return null as EpisodeMetadata?
        val index = season.episodes.indexOf(episode)

        return if (index in 0 until season.episodes.size - 1) {
            season.episodes[index + 1]
        } else {
            null as EpisodeMetadata?
        }
    }

    override fun getEpisodeById(episodeId: String): EpisodeMetadata = episodeIdToEpisodeMap.getValue(episodeId)

    override fun getSeasonByEpisode(episode: EpisodeMetadata): SeasonMetadata {
        return episodeIdToSeasonMap.getValue(episode.id)
    }

    override fun getEpisodeEvenNotAvailable(episodeId: String): EpisodeMetadata {
        return episodeIdToEpisodeEvenNotAvailable.getValue(episodeId)
    }

    override fun getSeasonEvenNotAvailable(seasonId: String): SeasonMetadata {
        return seasonIdToSeasonEvenNotAvailable.getValue(seasonId)
    }

    override fun getSeasonOfEpisodeEvenNotAvailable(episode: EpisodeMetadata): SeasonMetadata {
        return episodeIdEvenNotAvailableToSeason.getValue(episode.id)
    }

    override fun getSeasons(): List<SeasonMetadata> {
        return seasons
    }

    override fun getEpisodes(): List<EpisodeMetadata> {
        return episodes
    }

    override fun getStatus(): LiveData<SeasonStatus> {
        return status
    }
}
