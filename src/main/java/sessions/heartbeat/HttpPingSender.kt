package sessions.heartbeat

import app.config4.BaseConfig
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
 * Posts each heartbeat as JSON (app id, installation id, timestamp) to [url]. Without a url there
 * is no endpoint to post to, and the heartbeat is only logged.
 */
class HttpPingSender(
    private val baseConfig: BaseConfig,
    private val client: OkHttpClient,
    private val logger: AppLogger,
    private val url: String? = null
) : HeartbeatSender {
    override fun send(timestampMillis: Long) {
        val endpoint = url
        if (endpoint == null) {
            logger.logWarning(TAG, "No ping url, heartbeat $timestampMillis not sent")
            return
        }
        val body = JSONObject()
            .put("app_id", baseConfig.appId)
            .put("installation_id", baseConfig.installationId)
            .put("timestamp", timestampMillis)
            .toString()
            .toRequestBody(JSON)
        val request = Request.Builder().url(endpoint).post(body).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                logger.logError(TAG, "Ping failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) {
                        logger.logWarning(TAG, "Ping answered ${it.code}")
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "HttpPingSender"
        private val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
