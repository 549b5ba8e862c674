/*
 * Immutable analytics record for one operation in a chain, tagged with its navigation pack, graph,
 * flow and elapsed time.
 */
package app.analytics2

data class OperationLayer(
    val navigationPackId: String,
    val navigationGraphId: String,
    val elapsedMsSinceFlowStarted: Long,
    val navigationFlowId: String,
    val operationChainId: String,
    val operationChainIndex: Int,
    val operationChainOrigin: RequestSource,
    val operationChainPageContainerId: String,
    val operationChainPageId: String,
    val operationId: String,
    val operationOrigin: RequestSource,
)
