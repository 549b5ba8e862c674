package app.navigation

import app.typeface.AppHelpers

/**
 * Capabilities form a set, so each one appears at most once.
 */
data class Page(
    val pageUuid: String,
    val pageLayoutContent: AppHelpers,
    val capabilities: Set<PageCapability>,
)
