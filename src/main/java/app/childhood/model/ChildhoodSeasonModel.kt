/*
 * Pairs season metadata with its favourite, new and read flags, compared by value.
 */
package app.childhood.model

import season.SeasonMetadata

data class ChildhoodSeasonModel(
    val season: SeasonMetadata,
    val isFavorite: Boolean,
    val isNew: Boolean,
    val hasBeenRead: Boolean
)
