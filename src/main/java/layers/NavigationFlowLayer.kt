package layers

/**
 * The navigation flow an event happened in. Elapsed time is in milliseconds since the flow
 * started.
 */
data class NavigationFlowLayer(
    val elapsedMsSinceFlowStarted: Long,
    val navigationPackId: String,
    val navigationGraphId: String,
    val navigationFlowId: String,
)
