package net.solmevio

import com.ralvalor.android.sdk.dynamic_screen.internal.distant_asset_performance_tracking_network.DistantAssetPerformanceTrackingNetworkException
import http.HttpClient
import http.HttpClientBuilder
import http.HttpResponse
import http.ServerResponse
import java.io.IOException
import media.MediaTypes
import org.json.JSONArray
import request.RequestBuilder
import requestbody.RequestBodies
import util.FutureUtils

/**
 * Posts a JSON array. Any failure reaches the caller as
 * DistantAssetPerformanceTrackingNetworkException, and nothing is returned on success.
 */
class JsonHttpPoster : JsonPoster {

    val client: HttpClient = HttpClient(HttpClientBuilder())

    override fun postJson(url: String, headers: Map<String, String>, body: JSONArray) {
        val request = RequestBuilder(11)
        request.url(url)
        request.headers(FutureUtils.toHeaders(headers))
        val payload = body.toString()
        request.post(RequestBodies.create(payload, JSON_MEDIA_TYPE))

        // Declared outside the try so finally can close whatever was obtained, even when execute
        // throws.
        var response: ServerResponse? = null
        var responseBody: HttpResponse? = null
        try {
            try {
                response = client.newCall(request.build()).execute()
                responseBody = response.body
                // An unsuccessful status does not throw by itself, so it is checked here. The body
                // text is read into the message before finally closes it.
                if (!response.isSuccessful) {
                    throw DistantAssetPerformanceTrackingNetworkException("Http request failed. response_code: ${response.code}. response_body_string: ${responseBody?.string()}")
                }
            } catch (e: IOException) {
                // An IOException from execute or from reading the body is wrapped, keeping it as
                // the cause.
                throw DistantAssetPerformanceTrackingNetworkException("Network failure", e)
            }
        } finally {
            // Failures while closing are ignored
            try {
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
        @JvmField
        val JSON_MEDIA_TYPE = MediaTypes.parse("application/json; charset=utf-8")
    }
}
