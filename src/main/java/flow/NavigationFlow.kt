/*
 * Immutable record; as a data class, its equality and copy cover all five constructor values.
 */
package flow

/** One run through a placement's navigation graph, from its first page container to the last. */
data class NavigationFlow(
    val navigationFlowId: String,
    val navigationPackId: String,
    val navigationGraphId: String,
    val placementKey: String,
    val startTimeMs: Long
) {
    /**
     * id, layerId and flowId all return navigationFlowId under different names.
     */
    val id: String get() = navigationFlowId
    val layerId: String get() = navigationFlowId
    val flowId: String get() = navigationFlowId
}
