/*
 * Assembles configuration-loading analytics events as JSON objects and passes each to a Sender.
 * logEvent names the event, stamps it with attempt and installation data through addAttemptInfo,
 * and attaches the details before sending.
 */
package app.config2

import org.json.JSONObject

/** Builds the configuration loading events (ds3_configuration_loading_*) and hands them to [sender]. */
internal class ConfigurationLoadingEvents(
    private val installationId: String?,
    private val applicationVersion: String?,
    val sender: Sender
) {
    fun interface Sender {
        fun send(event: JSONObject)
    }

    /**
     * These fields go on the event itself, not into details. local_time is taken when this method
     * is called, not when the attempt started.
     */
    fun addAttemptInfo(attemptId: String, event: JSONObject) {
        event.put("attempt_id", attemptId)
        event.put("installation_id", installationId)
        event.put("ds_sdk_version", "3.04.00")
        event.put("format_version", 3)
        event.put("application_version", applicationVersion)
        event.put("local_time", System.currentTimeMillis())
    }

    fun baseDetails(): JSONObject = JSONObject()

    /** Sends [eventType]; [reason], when not empty, goes into the details. */
    fun logEvent(elapsedTimeMillis: Long, attemptId: String, eventType: String, reason: String) {
        val event = JSONObject()
        event.put("event_type", "ds3_configuration_loading_$eventType")
        addAttemptInfo(attemptId, event)
        val details = baseDetails()
        details.put("elapsed_time", elapsedTimeMillis)
        if (reason.isNotEmpty()) details.put("reason", reason)
        // Receivers get details as text, for example {"elapsed_time":120,"reason":"timeout"}, not
        // as a nested object.
        event.put("details", details.toString())
        sender.send(event)
    }
}
