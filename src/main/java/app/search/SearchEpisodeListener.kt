/*
 * A single-method interface, so a lambda given the tapped EpisodeSearchItem implements it.
 */
package app.search

/** Told when an episode row of the search results is tapped. */
fun interface SearchEpisodeListener {
    fun onEpisodeTapped(episode: EpisodeSearchItem)
}
