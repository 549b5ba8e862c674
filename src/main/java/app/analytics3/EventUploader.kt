/*
 * Builds an event endpoint once, at construction, and then posts JSON event bodies to it
 * asynchronously. The init block picks a url template from the config's region flag, the default
 * locale's country and the debuggable flag, then fills its %s with the service name. postEvent
 * reuses that url and the shared OkHttp client, adds headers built from config values, and hands
 * the outcome to a PostCallback that carries the event id and content.
 */
package app.analytics3

import app.config4.BaseConfig
import app.config4.Region
import app.server.ServerUrl
import app.tasks.PostCallback
import okhttp3.Request.Builder as RequestBuilder
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import app.services.MobileService as Platform
import eventkitconfig.EventKitConfig as FirebaseManager
import androidx.core.util.Preconditions as Checks

/**
 * Posts JSON events with the app's identifying headers. [url] is the event endpoint derived from
 * the base config and, when enabled, the device region.
 */
class EventUploader(
        val config: FirebaseManager
) : EventSender {

    val httpClient: OkHttpClient

    val url: String

    init {
        Checks.checkNotNull(config)
        httpClient = config.httpClient as OkHttpClient
        val c = config.baseConfig as BaseConfig

        val urlTemplate = if (config.regionAware) {
            // Region is read only once, from the default Locale at construction, so a later locale
            // change does not change the url.
            val country = Locale.getDefault().country.uppercase(Locale.ROOT)
            // Only the country code CN selects the china templates; an empty country or any other
            // code uses the regular templates.
            val region = if (country.equals("CN")) Region.CHINA else Region.OTHER
            if (region == Region.CHINA) {
                if (!c.debuggable) {
                    "https://event-dot-%s-china.appspot.com/ev"
                } else {
                    "https://dev-dot-event-dot-%s-china.appspot.com/ev"
                }
            } else {
                if (!c.debuggable) {
                    "https://event-dot-%s.appspot.com/ev"
                } else {
                    "https://dev-dot-event-dot-%s.appspot.com/ev"
                }
            }
        } else {
            if (!c.debuggable) {
                "https://event-dot-%s.appspot.com/ev"
            } else {
                "https://dev-dot-event-dot-%s.appspot.com/ev"
            }
        }
        // For example, a service name of demo on a non-debuggable build outside CN fills the
        // regular production template with demo.
        url = String.format(urlTemplate, c.serviceName)
    }

    override fun postEvent(id: String, content: String) {
        val requestBody = content.toRequestBody(JSON_MEDIA_TYPE)

        val builder = RequestBuilder()
        builder.url(ServerUrl.of(url))
        builder.post(requestBody)

        val config = this.config.baseConfig as BaseConfig
        val platform = if (config.mobileService == Platform.HMS) "hms" else "android"
        val appName = config.brandName
        val appVersion = this.config.appVersion as String

        // hashMapOf does not keep insertion order, so these headers are added to the request in
        // hash order.
        val headers = hashMapOf(
                "User-Agent" to "$appName/$appVersion okhttp/4.10.0",
                "X-App-Id" to config.brandName,
                "X-App-Key" to config.apiKey,
                "X-App-Version" to appVersion,
                "X-Device-Type" to platform,
                "X-Sdk-Version" to (this.config.sdkVersion as String),
                "X-Env" to (if (config.debuggable) "dev" else "prod")

        )
        for ((key, value) in headers) {
            // A null value is sent as an empty header rather than left out.
            builder.addHeader(key, value ?: "")
        }

        val request = builder.build()

        val postCallback = PostCallback(id, content)
        httpClient.newCall(request)
                .enqueue(postCallback)
    }

    companion object {

        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
