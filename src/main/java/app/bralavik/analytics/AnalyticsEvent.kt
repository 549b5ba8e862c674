/*
 * Names three catalog analytics events, and each value is the constant name in lowercase, for
 * example catalog_early.
 */
package app.bralavik.analytics

/**
 * Reported in analytics events as [value].
 */
enum class AnalyticsEvent(val value: String) {
    CATALOG_EARLY("catalog_early"),
    CATALOG_PARENTAL_EPISODE_VIEW("catalog_parental_episode_view"),
    CATALOG_PARENTAL_PREVIEW_SEASON("catalog_parental_preview_season")
}
