package app.layers

/**
 * One request to show a placement. The page container activity rebuilds it from its extras and
 * compares it with the started request, so equality covers all three fields.
 */
data class PlacementRequest(
    val id: String,
    val startTimestamp: Long,
    val placementKey: String
)
