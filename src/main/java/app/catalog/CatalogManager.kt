/*
 * Loads the catalog and the promoted seasons from the string cache in catalogRepository, parses
 * them, and publishes the outcome through a LikeState of CatalogStatus. refreshIfStale chooses by
 * cache age between handing a TaskRunner built with this manager to the executor and calling
 * loadLocal on the caller's thread. loadLocal replaces the current catalog with a copy filtered by
 * buildCatalog, then refills the promoted seasons, and sets UPDATED only when both steps succeed.
 * retryCount is shared by loadLocal and forceRefresh: it allows one scheduled TaskRunner per
 * missing cache before loadLocal throws, and forceRefresh resets it.
 */
package app.catalog

import app.inapp.context.CatalogRepository
import app.series.SerieMetadata
import cache.CatalogCache
import app.tasks.TaskRunner
import app.tint.resources.ViewUtils
import log.DefaultLogger
import logging.AppLogger
import season.SeasonMetadata
import bindings.LikeState
import time.TimeManager
import utils.FutureUtils
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService

class CatalogManager(
    val catalogApi: CatalogRepository,
    val catalogRepository: CatalogCache,

    executor: ExecutorService,
    logger: DefaultLogger,
    private val timeManager: TimeManager,
) {
    private val executor: Executor = executor
    val logger: AppLogger = logger
    /**
     * Set to 1 by the first cache miss in loadLocal and back to 0 only by forceRefresh, so a
     * second miss without a forceRefresh in between throws instead of scheduling again.
     */
    private var retryCount = 0

    /**
     * Null until loadLocal has parsed a catalog; a failed catalog parse leaves the previous value
     * in place.
     */
    private var catalog: Catalog? = null
    /**
     * Starts at IDLE and changes only through setState.
     */
    private val _state: LikeState<CatalogStatus> = LikeState(CatalogStatus.IDLE)
    fun getState(): LikeState<CatalogStatus> = _state

    fun getCatalog(): Catalog? = catalog

    /**
     * Returns the same field as getCatalog.
     */
    fun currentCatalog(): Catalog? = catalog

    /** The seasons of the current catalog, none before one is loaded. */
    val seasons: List<SeasonMetadata>
        get() = catalog?.seasons.orEmpty()
    /**
     * promotedSeasons exposes this same list without copying, so readers see each later clear and
     * refill.
     */
    private val _promotedSeasons = ArrayList<SeasonMetadata>()
    val promotedSeasons: List<SeasonMetadata>
        get() = _promotedSeasons

    companion object {
        /**
         * Drops seasons not yet available now and series left with none; categories stay even when
         * emptied. Characters keep only entries whose serieId is a remaining series id.
         */
        fun buildCatalog(catalog: Catalog): Catalog {
            // Read once, so every season in the pass is checked against the same instant.
            val currentTime = System.currentTimeMillis()
            val newCategories = catalog.categories.map { category ->
                val disponibleSeries = category.series.mapNotNull {
                    // Whether a season counts as available now is decided by
                    // ViewUtils.availableSeasons against currentTime.
                    val disponibleSeasons = ViewUtils.availableSeasons(
                        seasons = it.seasons,
                        now = currentTime,
                    )

                    // A series with no available season is dropped from its category, and so from
                    // every derived list below.
                    if (disponibleSeasons.isEmpty()) {
                        null
                    } else {
                        // Copies every field of the series and substitutes only the filtered
                        // season list.
                        SerieMetadata(
                            id = it.id,
                            title = it.title,
                            order0Base = it.order0Base,
                            coverUrl = it.coverUrl,
                            coverEarlyChildhoodUrl = it.coverEarlyChildhoodUrl,
                            authors = it.authors,
                            mainCharacterId = it.mainCharacterId,
                            illustrators = it.illustrators,
                            compositors = it.compositors,
                            mainPerformers = it.mainPerformers,
                            ageRating = it.ageRating,
                            goals = it.goals,
                            synopsis = it.synopsis,
                            seasons = disponibleSeasons,
                            jingleUrl = it.jingleUrl,
                        )
                    }

                }

                // The category is kept even if this leaves its series list empty.
                category.copy(series = disponibleSeries)

            }
            // Flattened before the categories are sorted, so series follow the input category
            // order, and a series listed in two categories appears twice.
            val disponibleSeries = newCategories.flatMap { it.series }
            val disponibleSeasons = disponibleSeries.flatMap { it.seasons }
            val ageRatingToSeries =
                disponibleSeries.groupBy { it.ageRating }
            // A stable sort, so categories with equal order0Base keep their input order.
            val sortedCategories = newCategories.sortedWith(compareBy { it.order0Base })
            val seriesIds = disponibleSeries.map { it.id }
            // A character stays only if its serieId matches the id of a series that survived
            // filtering.
            val disponibleCharacters = catalog.characters.filter {
                seriesIds.contains(it.serieId)
            }
            return Catalog(
                categories = sortedCategories,
                series = disponibleSeries,
                seasons = disponibleSeasons,
                characters = disponibleCharacters,
                ageRatingToSeries = ageRatingToSeries,
            )
        }
    }

    /**
     * Age is now minus the cache's last update time. For example, an update made 25 hours ago
     * gives 90,000,000 ms, which is above 86,400,000, so a TaskRunner is scheduled. An age of
     * exactly one day still loads locally, because the test is strict.
     */
    fun refreshIfStale() {
        val catalogAverageAgeInMillis = System.currentTimeMillis() - catalogRepository.lastUpdateTimeMillis
        val maxAverageAgeInMillis = (1000L * 60 * 60 * 24)// 1 day
        if (catalogAverageAgeInMillis > maxAverageAgeInMillis) {
            executor.execute(TaskRunner(this, 20))
        } else {
            loadLocal()
        }
    }

    fun loadLocal() {
        val localCatalog = catalogRepository.catalogJson
        val localPromotedSeasons = catalogRepository.promotedSeasonsJson
        // Both cached strings must be present; either one missing counts as a miss.
        if (localCatalog == null || localPromotedSeasons == null) {
            // The first miss schedules a TaskRunner; the next one throws on the caller's thread.
            if (retryCount == 0) {
                retryCount++
                executor.execute(TaskRunner(this, 20))
            } else {
                throw IllegalStateException("Local catalog or local promoted seasons have not been found after a second try.")
            }
        } else {
            try {
                val parsedCatalog = CatalogParser.parseCatalog(localCatalog)
                // Only a successful parse replaces the current catalog, after buildCatalog has
                // removed unavailable content.
                catalog = buildCatalog(parsedCatalog)
            } catch (e: Exception) {
                logger.logError(
                    tag = "CatalogManagerImpl",
                    message = "Failed to parse catalog",
                    throwable = e,
                )
                setState(CatalogStatus.ERROR)
                // Returning here leaves the promoted seasons as they were.
                return
            }
            try {
                // Parsed before the list is cleared, so a parse failure keeps the old promoted
                // seasons while the new catalog stays in place.
                val parsedPromotedSeasons = FutureUtils.parseSeasons(localPromotedSeasons)
                _promotedSeasons.clear()
                _promotedSeasons.addAll(parsedPromotedSeasons)
            } catch (e: Exception) {
                logger.logError(
                    tag = "CatalogManagerImpl",
                    message = "Failed to parse promoted seasons",
                    throwable = e,
                )
                setState(CatalogStatus.ERROR)
                return
            }
            // UPDATED is reached only when both the catalog and the promoted seasons have parsed.
            setState(CatalogStatus.UPDATED)
        }
    }

    /**
     * Schedules a TaskRunner whatever the cache age, and lets a later miss in loadLocal schedule
     * one more time.
     */
    fun forceRefresh() {
        retryCount = 0
        executor.execute(TaskRunner(this, 20))
    }

    fun setState(state: CatalogStatus) {
        _state.update(state)
    }
}
