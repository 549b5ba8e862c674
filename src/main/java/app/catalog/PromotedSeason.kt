/*
 * Immutable value linking a season id to a date held as text.
 */
package app.catalog

data class PromotedSeason(
    val seasonId: String,
    val date: String,
)
