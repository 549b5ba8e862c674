package app.listening

import app.picker.Digests
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import listening.EventSender
import m5.o_2
import qb.u_2
import qb.y_2

class ListeningEventSender(private val okHttpClient: y_2) : EventSender {

    companion object {
        private val JSON_MEDIA_TYPE: u_2 =
            A4.b_2.i("application/json; charset=utf-8")
        private const val START_URL = "https://listenings.backend.example/events/start"
        private const val TICK_URL = "https://listenings.backend.example/events/tick"
    }

    override fun postEvent(url: String, events: List<Event>): Boolean {
        val requestBody = K4.b_2.p(
            com.bumptech.glide.f_2.r(events).toString(),
            JSON_MEDIA_TYPE
        )
        val requestBuilder = o_2(11)
        requestBuilder.S(url)
        // auth token: hex digest of the current UTC hour joined with the shared salt
        requestBuilder.d("MWM-Auth", Digests.digest(dateFormat.format(Date()) + "YOUR_AUTH_SALT"))
        requestBuilder.d("Device-Type", "android")
        requestBuilder.d("App-Version", "2.02.01")
        requestBuilder.G(requestBody)
        return try {
            okHttpClient.b(requestBuilder.h()).g().d()
        } catch (e: IOException) {
            false
        }
    }

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH", Locale.ENGLISH).also {
        it.timeZone = TimeZone.getTimeZone("UTC")
    }
}
