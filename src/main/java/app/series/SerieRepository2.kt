/*
 * Builds the series list from the catalog once the season repository reports its seasons
 * initialized, then indexes the series by serie id and by season id. Status starts as INITIALIZING
 * and becomes INITIALIZED only after the list and both maps are rebuilt. The lookups read lateinit
 * state, so callers must wait for that status.
 */
package app.series

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.catalog.CatalogManager
import season.SeasonMetadata
import season.SeasonRepository
import season.SeasonStatus

class SerieRepository2(
    private val catalogManager: CatalogManager,
    private val seasonRepository: SeasonRepository
) : SerieRepository
{
    private val status = MutableLiveData(RepositoryStatus.INITIALIZING)

    // For Java callers the getter is named serieList.
    @get:JvmName("serieList") lateinit var series: List<SerieMetadata>

    // Both maps are replaced on each rebuild rather than cleared. Reading them before the first
    // rebuild throws UninitializedPropertyAccessException.
    lateinit var seasonIdToSerie: LinkedHashMap<String, SerieMetadata>
    lateinit var serieIdToSerie: LinkedHashMap<String, SerieMetadata>

    val catalogRepository get() = catalogManager
    val state get() = status

    /** Series are kept in catalog order. */
    val seriesOrdering get() = this
    // Reads ids straight from the current catalog, giving an empty list when there is no catalog,
    // without waiting for the rebuild.
    fun seriesIds(): List<String> = catalogManager.getCatalog()?.series.orEmpty().map { it.id }

    // Assigning copies the given map into a new LinkedHashMap, which keeps its order.
    var seasonIdToSeries: Map<String, SerieMetadata>
        get() = seasonIdToSerie
        set(value) { seasonIdToSerie = LinkedHashMap(value) }
    var seriesById: Map<String, SerieMetadata>
        get() = serieIdToSerie
        set(value) { serieIdToSerie = LinkedHashMap(value) }

    init {
        // Each time the seasons of a catalog update are ready, series and both maps are rebuilt
        // from the catalog before status is updated, so observers registered on the season status
        // after this repository find the series ready too.
        seasonRepository.getStatus().observeForever(Observer<SeasonStatus> { seasonStatus ->
            if (seasonStatus == SeasonStatus.INITIALIZED) {
                // The catalog must be non-null once the seasons are initialized; otherwise !!
                // throws inside the observer.
                series = ArrayList(catalogManager.getCatalog()!!.series)
                serieIdToSerie = LinkedHashMap()
                seasonIdToSerie = LinkedHashMap()
                series.forEach {
                    // If a season id appears under two series, the later serie wins, since later
                    // puts overwrite earlier ones.
                    serieIdToSerie[it.id] = it
                    it.seasons.forEach { s ->
                        seasonIdToSerie[s.id] = it
                    }
                }
                status.value = RepositoryStatus.INITIALIZED
            }
        })
    }

    override fun getStatus(): LiveData<RepositoryStatus> = status

    override fun getSeries(): List<SerieMetadata> = series

    override fun getSerieById(serieId: String): SerieMetadata {
        // getValue throws NoSuchElementException for an unknown id instead of returning null.
        return serieIdToSerie.getValue(serieId)
    }

    override fun getSerieBySeason(seasonMetadata: SeasonMetadata): SerieMetadata {
        return seasonIdToSerie.getValue(seasonMetadata.id)
    }

    override fun getNextSeason(season: SeasonMetadata): SeasonMetadata? {
        val serieMetadata = seasonIdToSerie.getValue(season.id)
        // indexOf compares seasons by equals. A season missing from the list gives -1, so index +
        // 1 is 0 and the first season is returned.
        val index = serieMetadata.seasons.indexOf(season)
        // With 3 seasons, index 2 gives 3, which is not below 3, so the last season has no next
        // one.
        return if(index + 1 < serieMetadata.seasons.size) {
            // The next season is fetched from the season repository by id rather than taken from
            // the serie's own list.
            seasonRepository.getSeason(serieMetadata.seasons[index + 1].id)
        } else {
            null
        }
    }
}
