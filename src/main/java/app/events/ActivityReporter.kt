/*
 * Routes four alias methods into sendActivityReport. That method adds the session's user_id to the
 * caller's extras and logs one "activity_report" event. The event holds the kind and the extras
 * serialized as a string.
 */
package app.events

import android.util.Log
import app.parentzone.library.ToolbarFader
import app.ellario.ShopifyLoginManager
import org.json.JSONException
import org.json.JSONObject

class ActivityReporter(
    val eventLogger: ToolbarFader,
    private val almaAuthenticationManager: ShopifyLoginManager
) {

    fun sendEvent(eventName: String, extras: JSONObject) = sendActivityReport(eventName, extras)

    fun logEvent(eventName: String, extras: JSONObject) = sendActivityReport(eventName, extras)

    fun log(eventName: String, extras: JSONObject) = sendActivityReport(eventName, extras)

    fun track(eventName: String, extras: JSONObject) = sendActivityReport(eventName, extras)

    fun sendActivityReport(eventName: String, extras: JSONObject) {
        val session = almaAuthenticationManager.currentSession
        if (session != null) {
            with(extras) {
                // This changes the caller's own JSONObject and overwrites any existing user_id;
                // signed-out reports carry no user_id.
                put("user_id", session.id)
            }
        }

        try {
            eventLogger.logEvent("activity_report", JSONObject().apply {
                put("activity_report_kind", eventName)
                put("activity_report_content", extras.toString())
            }.toString())
        } catch (e: JSONException) {
            Log.e("EventLogger", "Error while sending activity report", e)
        }
    }
}
