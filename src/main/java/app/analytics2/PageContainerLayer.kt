/*
 * Immutable analytics record describing one page container within a navigation flow.
 */
package app.analytics2

data class PageContainerLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val pageContainerId: String,
    val pageContainerType: PageContainerType,
)
