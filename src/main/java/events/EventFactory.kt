/*
 * Adds the fixed fields first, then each property. EventKitConfig only accepts a BaseConfig, so
 * the cast of baseConfig holds.
 */
package events

import app.config4.BaseConfig
import eventkitconfig.EventKitConfig
import java.util.UUID
import org.json.JSONObject

/** Builds the JSON of one event with the installation id and the current values of [properties]. */
class EventFactory(private val config: EventKitConfig) {

    fun create(eventType: String, value: String, properties: List<EventProperty>): JSONObject {
        val event = JSONObject()
        // Each call gets a new random UUID as its event id.
        event.put("id", UUID.randomUUID().toString())
        event.put("installation_id", (config.baseConfig as BaseConfig).installationId)
        event.put("event_type", eventType)
        event.put("value", value)
        // Wall-clock milliseconds taken when the event is built, not when it is sent.
        event.put("timestamp", System.currentTimeMillis())
        // A property sharing a fixed field's name, such as "value", overwrites that field. value()
        // runs once per event, so LocalIndexProperty advances exactly one step.
        for (property in properties) {
            event.put(property.name, property.value())
        }
        return event
    }
}
