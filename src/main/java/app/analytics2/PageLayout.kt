/*
 * Wraps a placement request and reads its key and id through to it.
 */
package app.analytics2

import app.layers.PlacementRequest

/**
 * The data every SDK analytics event starts with: the placement and the request that opened it.
 */
data class PageLayout(val placementRequest: PlacementRequest) {

    /**
     * This is computed on each access and not stored, so equals and hashCode use only
     * placementRequest.
     */
    val placementKey: String get() = placementRequest.placementKey

    val placementRequestId: String get() = placementRequest.id
}
