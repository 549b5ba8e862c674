/*
 * Pairs an episode and its lock state with its season's title.
 */
package app.search

import episodes.LockableEpisode

class EpisodeSearchItem(
    val episode: LockableEpisode,
    val seasonTitle: String
)
