/*
 * Posts a list of listening events to a server and reports the outcome as a Boolean. postEvent
 * builds the request body from the events and adds fixed device headers. It also adds an auth
 * digest built from the shared UTC hour formatter. The call then runs synchronously on the
 * caller's thread, so callers must keep it off the Android main thread.
 */
package app.listening

import app.picker.Digests
import app.server.ServerUrl
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.listening.ListeningEventApi as EventSender
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request.Builder as o_2
import okhttp3.MediaType as u_2
import okhttp3.OkHttpClient as y_2
import okhttp3.RequestBody.Companion.toRequestBody

class ListeningEventSender(private val okHttpClient: y_2) : EventSender {

    companion object {
        private val JSON_MEDIA_TYPE: u_2 =
            "application/json; charset=utf-8".toMediaType()
        private const val START_URL = "https://listenings.backend.example/events/start"
        private const val TICK_URL = "https://listenings.backend.example/events/tick"
    }

    override fun postEvent(url: String, events: List<Event>): Boolean {
        val requestBody = com.bumptech.glide.f_2.r(events).toString().toRequestBody(
            JSON_MEDIA_TYPE
        )
        val requestBuilder = o_2()
        requestBuilder.url(ServerUrl.of(url))
        // auth token: hex digest of the current UTC hour joined with the shared salt
        requestBuilder.addHeader("MWM-Auth", Digests.digest(dateFormat.format(Date()) + "YOUR_AUTH_SALT"))
        requestBuilder.addHeader("Device-Type", "android")
        requestBuilder.addHeader("App-Version", "2.02.01")
        requestBuilder.post(requestBody)
        return try {
            // Returns true only for a 2xx status, and use closes the response either way. An
            // IOException becomes false, while other exceptions reach the caller.
            okHttpClient.newCall(requestBuilder.build()).execute().use { it.isSuccessful }
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Formatting the hour in UTC makes every device produce the same string within an hour, so the
     * digest changes at most once an hour.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH", Locale.ENGLISH).also {
        it.timeZone = TimeZone.getTimeZone("UTC")
    }
}
