/*
 * Wraps a season so lists can tell promoted entries from plain seasons.
 */
package app.parentzone.library

import season.SeasonMetadata

data class PromotedSeason(
    val season: SeasonMetadata
)
