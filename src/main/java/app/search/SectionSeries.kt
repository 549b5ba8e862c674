/*
 * Wraps the series search results so that SearchItemFilter can recognise the series section by
 * type.
 */
package app.search

data class SectionSeries(
    val series: List<app.series.SerieMetadata>
)
