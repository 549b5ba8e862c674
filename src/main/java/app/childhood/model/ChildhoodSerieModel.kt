/*
 * Pairs series metadata with a flag marking it as new.
 */
package app.childhood.model

import app.series.SerieMetadata

data class ChildhoodSerieModel(
    val serie: SerieMetadata,
    val isNew: Boolean
)
