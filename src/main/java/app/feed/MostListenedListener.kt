/*
 * Declares the one callback a most listened list uses to report a tapped episode.
 */
package app.feed

/**
 * Told when a row of the most listened episodes list is tapped.
 */
interface MostListenedListener {
    fun onMostListenedEpisodeClicked(episode: MostListenedEpisodeData)
}
