/*
 * Turns each heartbeat into an asynchronous POST of a small JSON object. The development or
 * production endpoint is chosen from the config on every send, and the outcome is only logged.
 */
package sessions.heartbeat

import app.config4.BaseConfig
import app.server.ServerUrl
import logging.AppLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Posts each heartbeat as JSON (app id, installation id, timestamp) to the sessions server of the
 * config's environment (the code names no host: a placeholder stands in).
 */
class HttpPingSender(
    private val baseConfig: BaseConfig,
    private val client: OkHttpClient,
    private val logger: AppLogger
) : HeartbeatSender {
    override fun send(timestampMillis: Long) {
        // isDevelopment is read on each send, not once at construction.
        val endpoint = ServerUrl.of(if (baseConfig.isDevelopment) DEV_URL else PROD_URL)
        // The body holds the keys app_id, installation_id and timestamp. For example, timestamp
        // 1000 is sent as the JSON number 1000.
        val body = JSONObject()
            .put("app_id", baseConfig.appId)
            .put("installation_id", baseConfig.installationId)
            .put("timestamp", timestampMillis)
            .toString()
            .toRequestBody(JSON)
        val request = Request.Builder().url(endpoint).post(body).build()
        // enqueue returns at once and OkHttp runs the call on its own dispatcher threads. send
        // therefore never blocks the handler thread, and these callbacks run off that thread.
        client.newCall(request).enqueue(object : Callback {
            // Network failures are only logged. The next heartbeat sends its own request.
            override fun onFailure(call: Call, e: IOException) {
                logger.logError(TAG, "Ping failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response, which releases the connection even though the body is
                // never read.
                response.use {
                    // Any code outside 200 to 299, for example 500, is logged with the code. A
                    // success is silent.
                    if (!it.isSuccessful) {
                        logger.logWarning(TAG, "Ping answered ${it.code}")
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "HttpPingSender"
        private const val PROD_URL = "https://sessions.backend.example/ping"
        private const val DEV_URL = "https://dev.sessions.backend.example/ping"
        /**
         * Sets the request's Content-Type header.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
