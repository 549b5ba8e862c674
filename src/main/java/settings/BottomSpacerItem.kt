package settings

/**
 * Last row of the settings list, the delete-account row.
 */
object BottomSpacerItem
