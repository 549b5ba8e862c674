/*
 * Pairs serie metadata with whether the current user is subscribed, for the header.
 */
package ui.seasons

import app.series.SerieMetadata

public data class MiddleChildhoodSerieDetails(
    val serie: SerieMetadata,
    val isUserPremium: Boolean
)
