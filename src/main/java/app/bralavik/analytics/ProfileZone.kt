/*
 * Two profile zones, early and middle, each sent under its lowercase name.
 */
package app.bralavik.analytics

/**
 * Reported in analytics events as [value].
 */
enum class ProfileZone(val value: String) {
    EARLY("early"),
    MIDDLE("middle")
}
