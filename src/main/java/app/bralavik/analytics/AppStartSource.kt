/*
 * Three fixed origins of an app start, each sent as lowercase text.
 */
package app.bralavik.analytics

/**
 * Reported in analytics events as [value].
 */
enum class AppStartSource(val value: String) {
    APP_START("app_start"),
    HEADER("header"),
    LISTEN_EPISODE("listen_episode")
}
