package pagecontainer

import app.layers.PlacementRequest
import behaviour.CloseBehaviour

/** The launch arguments of a page container activity. */
data class PageContainerExtra(
    val requestId: PlacementRequest,
    val pageContainerUuid: String?,
    val backPressedCloseBehaviour: CloseBehaviour
)
