/*
 * Wraps a list of event objects in one JSONArray.
 */
package payload

import org.json.JSONArray
import org.json.JSONObject

/** Puts tracking events into the JSON array body the tracking endpoint takes. */
class TrackingPayloadMapper {

    /**
     * Keeps the list's order; an empty list gives an empty array.
     */
    fun toPayload(events: List<JSONObject>): JSONArray {
        val array = JSONArray()
        for (event in events) {
            array.put(event)
        }
        return array
    }
}
