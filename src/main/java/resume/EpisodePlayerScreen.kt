/*
 * Implementations must accept a null episode in onNewEpisode.
 */
package resume

import episodes.EpisodeMetadata

/** A player shown beside the home: it takes the zone's episode while shown and is released when hidden. */
interface EpisodePlayerScreen {
    fun onNewEpisode(episode: EpisodeMetadata?)

    fun onDestroy()
}
