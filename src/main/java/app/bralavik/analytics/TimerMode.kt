/*
 * A timer's on or off state, sent as activated or deactivated.
 */
package app.bralavik.analytics

/**
 * Reported in analytics events as [value].
 */
enum class TimerMode(val value: String) {
    ACTIVATED("activated"),
    DEACTIVATED("deactivated")
}
