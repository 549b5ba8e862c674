/*
 * Maps one to one to NightModeScope when profiles are written and read.
 */
package app.profile

/** Whether night mode follows one schedule for every day or one per weekday. */
enum class NightModeConfig {
    ALL_DAYS,
    DAILY,
}
