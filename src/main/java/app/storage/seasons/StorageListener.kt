/*
 * A functional interface, so a lambda taking the season can implement it.
 */
package app.storage.seasons

/**
 * Told when the trash icon of a stored season row is clicked.
 */
fun interface StorageListener {
    fun onRemoveClicked(season: StorageSeasonMetadata)
}
