/*
 * Declares only a nullable host, typed Any, that implementers must supply.
 */
package app.settings.items

/**
 * Listener of the settings list; host is the screen that shows the list.
 */
interface SettingsItemClickHandler {
    val host: Any?
}
