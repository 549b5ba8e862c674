/*
 * Names the four content sections of the parent zone.
 */
package app.parentzone.presenter

enum class ParentZoneContentType {
    LIBRARY,
    SEARCH,
    TIPS,
    SETTINGS
}
