package app.parentzone.garvenex

/**
 * Last cell of the settings profile list, the add-profile cell.
 */
object ChildProfileManagerItem
