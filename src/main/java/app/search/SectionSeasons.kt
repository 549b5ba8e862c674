/*
 * Wraps the season search results so that SearchItemFilter can recognise the seasons section by
 * type.
 */
package app.search

data class SectionSeasons(
    val seasons: List<season.SeasonMetadata>
)
