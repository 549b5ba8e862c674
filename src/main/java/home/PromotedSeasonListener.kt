/*
 * Implementers receive the metadata of the tapped season.
 */
package home

import season.SeasonMetadata

/** Told when the promoted season banner of the middle childhood home is tapped. */
interface PromotedSeasonListener {
    fun onPromotedSeasonClicked(season: SeasonMetadata)
}
