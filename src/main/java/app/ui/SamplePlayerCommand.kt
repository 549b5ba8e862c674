/*
 * Names the raw resources that AppUiState.play opens, one constant per sound.
 */
package app.ui

/**
 * Sounds of the application, each stored as a raw resource named [resourceName].
 */
enum class SamplePlayerCommand(val resourceName: String) {
    START_APPLICATION("start_application")
}
