/*
 * A single-method sink for named analytics events; value may be null.
 */
package app.events

/** Sends one named analytics event with its value (a JSON string or ""). */
interface EventSender {
    fun sendEvent(eventType: String, value: String?)
}
