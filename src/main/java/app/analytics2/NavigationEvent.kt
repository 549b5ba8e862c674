package app.analytics2

/**
 * Narrows a page to one of its embedded views, for the events of actions done in embedded UIs.
 */
data class NavigationEvent(
    val navigationPackId: String,
    val navigationGraphId: String,
    val navigationFlowId: String,
    val elapsedMsSinceFlowStarted: Long,
    val pageContainerId: String,
    val pageId: String?,
    val embeddedViewId: String,
)
