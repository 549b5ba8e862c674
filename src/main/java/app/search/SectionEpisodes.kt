/*
 * Wraps the episode search results so that SearchItemFilter can recognise the episodes section by
 * type.
 */
package app.search

data class SectionEpisodes(
    val episodes: List<EpisodeSearchItem>
)
