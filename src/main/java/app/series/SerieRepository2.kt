package app.series

import androidx.lifecycle.MutableLiveData
import app.catalog.CatalogManager
import app.observers.SwitchingObserver
import season.SeasonMetadata
import season.SeasonRepository2

class SerieRepository2(
    private val catalogManager: CatalogManager,
    private val seasonRepository: SeasonRepository2
) : SerieRepository
{
    override val status = MutableLiveData(RepositoryStatus.INITIALIZING)

    override lateinit var series: ArrayList<SerieMetadata>

    // Both maps are keyed by id, and a later entry overwrites an earlier one with the same id.
    lateinit var seasonIdToSerie: LinkedHashMap<String, SerieMetadata>
    lateinit var serieIdToSerie: LinkedHashMap<String, SerieMetadata>

    init {
        // On each catalog state change, both maps are rebuilt from series before status is
        // updated.
        catalogManager.getState().f(SwitchingObserver {
            series.forEach {
                serieIdToSerie[it.id] = it
                it.seasons.forEach { s ->
                    seasonIdToSerie[s.id] = it
                }
            }

            // This when is exhaustive over CatalogManager.State, so a new state must be added
            // here.
            status.value = when (it) {
                CatalogManager.State.DOWNLOADING -> RepositoryStatus.DOWNLOADING
                CatalogManager.State.LOADY -> RepositoryStatus.LOADING
                CatalogManager.State.READY -> RepositoryStatus.READY
            }
        })
    }

    override fun getSerieById(serieId: String): SerieMetadata {
        // getValue throws NoSuchElementException for an id that is not in the map.
        return serieIdToSerie.getValue(serieId)
    }

    override fun getSerieBySeason(seasonMetadata: SeasonMetadata): SerieMetadata {
        return seasonIdToSerie.getValue(seasonMetadata.id)
    }

    override fun getNextSeason(season: SeasonMetadata): SeasonMetadata? {
        val serieMetadata = seasonIdToSerie.getValue(season.id)
        val index = serieMetadata.seasons.indexOf(season)
        // For the last season of a serie, this returns null.
        return if(index + 1 < serieMetadata.seasons.size) {
            seasonRepository.getSeason(serieMetadata.seasons[index + 1].id)
        } else {
            null
        }
    }
}
