/*
 * Two origins, each sent as its lowercase constant name, such as on_boarding for ON_BOARDING.
 */
package app.bralavik.analytics

/**
 * Where the add-profile screen is shown from, reported in analytics events as [value].
 */
enum class DisplaySource(val value: String) {
    ON_BOARDING("on_boarding"),
    ZONE_SELECTION("zone_selection")
}
