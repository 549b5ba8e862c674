/*
 * Decides whether episodes and seasons can be played: a signed-in subscriber gets everything,
 * otherwise only episodes flagged free are open; lock and season checks reuse this rule.
 */
package app.access

import app.auth.AuthSessionController
import episodes.EpisodeMetadata
import season.SeasonMetadata

class EpisodeAccessChecker(val authenticationManager: AuthSessionController) {
    fun isEpisodeAvailable(episode: EpisodeMetadata): Boolean {
        val user = authenticationManager.getCurrentUser().value
        if (user != null && user.isSubscribed) {
            return true
        }
        return episode.isFree
    }

    fun isLocked(episode: EpisodeMetadata): Boolean = !isEpisodeAvailable(episode)

    /**
     * A season with no episodes counts as available.
     */
    fun isSeasonAvailable(season: SeasonMetadata): Boolean {
        for (episodeMetadata in season.episodes) {
            if (!isEpisodeAvailable(episodeMetadata)) return false
        }
        return true
    }
}
