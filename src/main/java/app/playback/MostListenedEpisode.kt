/*
 * Pairs an episode id with the number of times it was played.
 */
package app.playback

data class MostListenedEpisode(
    val episodeId: String,
    val listeningCount: Int
)
