/*
 * Four tab identifiers whose values are the constant names lowercased, such as SEARCH to search.
 */
package app.bralavik.analytics

/**
 * The parent zone tabs, reported in screen events as [value].
 */
enum class BralaVikScreen(val value: String) {
    CATALOGUE("catalogue"),
    SEARCH("search"),
    TIPS("tips"),
    SETTINGS("settings")
}
