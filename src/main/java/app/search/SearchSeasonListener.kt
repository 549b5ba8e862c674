/*
 * A single-method interface, so a lambda given the tapped SeasonMetadata implements it.
 */
package app.search

import season.SeasonMetadata

/** Told when a season row of the search results is tapped. */
fun interface SearchSeasonListener {
    fun onSeasonTapped(season: SeasonMetadata)
}
