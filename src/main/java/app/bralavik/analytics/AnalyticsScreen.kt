/*
 * Names one child screen and two parental details screens, each sent as its lowercase constant
 * name.
 */
package app.bralavik.analytics

/**
 * Reported in analytics events as [value].
 */
enum class AnalyticsScreen(val value: String) {
    CHILD_CATALOGUE("child_catalogue"),
    PARENTAL_SEASON_DETAILS("parental_season_details"),
    PARENTAL_SERIE_DETAILS("parental_serie_details")
}
