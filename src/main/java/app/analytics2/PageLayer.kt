/*
 * Immutable analytics record for one page, naming its container and the capabilities it declares.
 */
package app.analytics2

import app.navigation.PageCapability

data class PageLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val pageContainerId: String,
    val pageId: String,
    val pageCapabilities: Set<PageCapability>,
)
