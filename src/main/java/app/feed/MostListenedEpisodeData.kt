/*
 * Carries the data FeedAdapter hands to a cell in TYPE_MOST_LISTENED_EPISODE mode.
 */
package app.feed

import episodes.EpisodeMetadata

data class MostListenedEpisodeData(
    val episode: EpisodeMetadata,
    val serieCoverUrl: String,
    val serieName: String,
    val episodeInfo: String,
    val listenCount: Int
)
