/*
 * Wraps a SerieRepository2 and forwards every lookup to it unchanged, except that a next season
 * the access checker reports as unavailable is withheld.
 */
package app.series

import androidx.lifecycle.LiveData
import app.access.EpisodeAccessChecker
import season.SeasonMetadata

class LockedSerieRepository(
    val serieRepository: SerieRepository2,
    private val lockedContentManager: EpisodeAccessChecker,
) : SerieRepository
{
    override fun getSerieById(serieId: String): SerieMetadata {
        return serieRepository.getSerieById(serieId)
    }

    override fun getSerieBySeason(seasonMetadata: SeasonMetadata): SerieMetadata {
        return serieRepository.getSerieBySeason(seasonMetadata)
    }

    override fun getSeries(): List<SerieMetadata> = serieRepository.getSeries()

    override fun getNextSeason(season: SeasonMetadata): SeasonMetadata? {
        val nextSeason = serieRepository.getNextSeason(season)
        // This returns null both at the end of a serie and when the following season is locked, so
        // callers cannot tell the two cases apart.
        return if(nextSeason == null || !lockedContentManager.isSeasonAvailable(nextSeason)) {
            null
        } else {
            nextSeason
        }
    }

    override fun getStatus(): LiveData<RepositoryStatus> = serieRepository.getStatus()

}
