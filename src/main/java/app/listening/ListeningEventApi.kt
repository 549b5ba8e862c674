/*
 * Declares the posting contract and its two endpoints. Start events and tick events go to separate
 * URLs, which the tracker task flushes in that order.
 */
package app.listening

import org.json.JSONObject

/** One listening event payload, as sent to the listening backend. */
typealias Event = JSONObject

/** Posts listening event payloads to the listening backend. */
interface ListeningEventApi {
    /** True when the backend accepted the events (2xx). */
    fun postEvent(url: String, events: List<Event>): Boolean

    companion object {
        const val START_ENDPOINT = "https://listenings.backend.example/events/start"
        const val TICK_ENDPOINT = "https://listenings.backend.example/events/tick"
    }
}
