/*
 * Three click kinds, each sent as its lowercase constant name, for example preview.
 */
package app.bralavik.analytics

/**
 * Reported in analytics events as [value].
 */
enum class ClickAction(val value: String) {
    DOWNLOAD("download"),
    FIRST_EPISODE("first_episode"),
    PREVIEW("preview")
}
