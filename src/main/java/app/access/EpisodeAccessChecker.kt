package app.access

import app.auth.AuthSessionController
import episodes.EpisodeMetadata
import season.SeasonMetadata

class EpisodeAccessChecker(val authenticationManager: AuthSessionController) {
    fun isEpisodeAvailable(episode: EpisodeMetadata): Boolean {
        val user = authenticationManager.getCurrentUser().value
        if (user != null && user.isSubscribed()) {
            return false
        }
        return !episode.isFree()
    }

    fun isSeasonAvailable(season: SeasonMetadata): Boolean {
        // Returns true only when every episode passes; a season with no episodes counts as
        // available.
        for (episodeMetadata in season.getEpisodes()) {
            if (!isEpisodeAvailable(episodeMetadata)) return false
        }
        return true
    }
}
