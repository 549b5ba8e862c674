/*
 * Copies three request fields into extras under fixed keys and always adds a back-press extra with
 * the finish behaviour. The reader must use the same key strings, and putExtra overwrites any
 * earlier value under a key.
 */
package app.placement

import android.content.Intent
import app.layers.PlacementRequest

/**
 * Writes a placement request into the extras the page container activity reads on creation.
 */
object PlacementRequestExtras {

    @JvmStatic
    fun putPlacementRequest(intent: Intent, placementRequest: PlacementRequest) {
        intent.putExtra("page_container_activity.extra.placement_key", placementRequest.placementKey)
        intent.putExtra("page_container_activity.extra.placement_request_id", placementRequest.id)
        intent.putExtra("page_container_activity.extra.placement_request_timestamp_ms", placementRequest.startTimestamp)
        intent.putExtra("EXTRA_KEY_BACK_PRESSED_BEHAVIOUR", "CLOSE_ACTION_BEHAVIOUR_FINISH")
    }
}
