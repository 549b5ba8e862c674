package settings

/**
 * Row of the settings list showing the app version.
 */
object FooterItem
