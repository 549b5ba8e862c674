package ui.seasons

import app.series.SerieMetadata

/**
 * The header row of the middle childhood serie details; data class equality compares both fields.
 */
data class SerieHeaderModel(
    val serie: MiddleChildhoodSerieDetails,
    val showFavorite: Boolean
) {
    /** The details whose serie cover the header shows. */
    val season: MiddleChildhoodSerieDetails get() = serie
}

/** The serie the details are shown for. */
val MiddleChildhoodSerieDetails.season: SerieMetadata get() = serie
