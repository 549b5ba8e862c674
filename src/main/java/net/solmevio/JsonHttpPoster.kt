/*
 * Sends a JSONArray as a JSON POST through OkHttp and blocks until the response arrives. A
 * response outside the 2xx range, or an I/O error, is raised as
 * DistantAssetPerformanceTrackingNetworkException. The response is always closed in a finally
 * block.
 */
package net.solmevio

import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import okhttp3.OkHttpClient as HttpClient
import okhttp3.OkHttpClient.Builder as HttpClientBuilder
import okhttp3.ResponseBody as HttpResponse
import okhttp3.Response as ServerResponse
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaType
import org.json.JSONArray
import okhttp3.Request.Builder as RequestBuilder
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Headers.Companion.toHeaders

class JsonHttpPoster : JsonPoster {

    /**
     * One client is built per poster and reused for every call, so its connection pool is shared.
     */
    val client: HttpClient = HttpClientBuilder().build()

    override fun postJson(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = RequestBuilder()
        request.url(url)
        request.headers(headers.toHeaders())
        val payload = body.toString()
        request.post(payload.toRequestBody(JSON_MEDIA_TYPE))

        var response: ServerResponse? = null
        var responseBody: HttpResponse? = null
        try {
            try {
                // execute runs the call on the calling thread, so this must not run on Android's
                // main thread.
                response = client.newCall(request.build()).execute()
                responseBody = response.body
                if (!response.isSuccessful) {
                    // isSuccessful covers codes 200 to 299, so a 404 ends up here with the body
                    // text in the message.
                    throw DistantAssetPerformanceTrackingNetworkException("Http request failed. response_code: ${response.code}. response_body_string: ${responseBody?.string()}")
                }
            } catch (e: IOException) {
                // Connection and timeout failures, as well as errors while reading the error body,
                // are wrapped here with the cause kept.
                throw DistantAssetPerformanceTrackingNetworkException("Network failure", e)
            }
        } finally {
            // Failures while closing are ignored
            try {
                // Closing the response also closes its body, so the separate body close below only
                // repeats it.
                response?.close()
            } catch (e: Throwable) {
            }
            try {
                responseBody?.close()
            } catch (e: Throwable) {
            }
        }
    }

    companion object {
        /**
         * The media type is parsed once and shared by every request.
         */
        @JvmField
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
    }
}
