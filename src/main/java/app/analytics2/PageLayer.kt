package app.analytics2

/**
 * Narrows PageContainerLayer to a single page and its capabilities.
 */
data class PageLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val pageContainerId: String,
    val pageId: String,
    val pageCapabilities: Set<PageCapability>,
)
