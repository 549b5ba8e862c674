/*
 * Wraps a SeasonRepository2 behind the SeasonRepository interface and passes each call straight
 * through, except the next-episode lookup, which also asks an EpisodeAccessChecker whether that
 * episode may be played. Callers therefore get the same seasons, episodes and status as the
 * wrapped repository, but never receive a next episode that the checker rejects.
 */
package season

import androidx.lifecycle.LiveData
import app.access.EpisodeAccessChecker
import episodes.EpisodeMetadata

class LockedSeasonRepository(
        seasonRepository: SeasonRepository2,
        private val lockedContentManager: EpisodeAccessChecker) : SeasonRepository {

    /**
     * Held as the interface type, so only SeasonRepository members are reachable here.
     */
    private val seasonRepository: SeasonRepository = seasonRepository

    override fun getSeasonById(seasonId: String): SeasonMetadata {
        return seasonRepository.getSeasonById(seasonId)
    }

    override fun getNextEpisode(episode: EpisodeMetadata): EpisodeMetadata? {
        // If the wrapped repository has a next episode but the checker says it is unavailable,
        // null is returned, the same as at the end of a season.
        return seasonRepository.getNextEpisode(episode)?.takeIf { next -> lockedContentManager.isEpisodeAvailable(next) }
    }

    override fun getEpisodeById(episodeId: String): EpisodeMetadata {
        return seasonRepository.getEpisodeById(episodeId)
    }

    override fun getSeasonByEpisode(episode: EpisodeMetadata): SeasonMetadata {
        return seasonRepository.getSeasonByEpisode(episode)
    }

    override fun getEpisodeEvenNotAvailable(episodeId: String): EpisodeMetadata {
        return seasonRepository.getEpisodeEvenNotAvailable(episodeId)
    }

    override fun getSeasonEvenNotAvailable(seasonId: String): SeasonMetadata {
        return seasonRepository.getSeasonEvenNotAvailable(seasonId)
    }

    override fun getSeasonOfEpisodeEvenNotAvailable(episode: EpisodeMetadata): SeasonMetadata {
        return seasonRepository.getSeasonOfEpisodeEvenNotAvailable(episode)
    }

    override fun getSeasons(): List<SeasonMetadata> {
        return seasonRepository.getSeasons()
    }

    override fun getEpisodes(): List<EpisodeMetadata> {
        return seasonRepository.getEpisodes()
    }

    override fun getStatus(): LiveData<SeasonStatus> {
        return seasonRepository.getStatus()
    }
}
