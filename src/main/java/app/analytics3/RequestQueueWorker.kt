/*
 * Runs on its own thread and does one of two jobs, chosen by mode. Mode 0 gets an id from the
 * lookup's listener and posts a HeartbeatTask carrying it to the lookup's handler. Any other mode
 * drains the holder's pending queue: it runs each request synchronously, flags loading, records
 * the in-flight request under the holder's lock, and posts each result to the holder's handler for
 * dispatch.
 */
package app.analytics3

import android.app.Application
import android.os.Handler
import app.inapp.onboarding.DispatchRunnable
import requests.DownloadRequestQueue as SessionHolder
import app.ui.common.ActionModeAnimListener
import heartbeat.HeartbeatTask
import events.DeviceIdentifierProvider as ActionExecutor
import okhttp3.Request.Builder as RequestBuilder
import app.parentzone.library.ToolbarFader as IdLookup
import okhttp3.Response
import results.ResultHolder

/**
 * A worker [Thread] that, depending on [mode], either looks up an id or drains the pending
 * requests of a [SessionHolder].
 */
class RequestQueueWorker(
    private val state: Any,
    val mode: Int
) : Thread() {

    override fun run() {
        when (mode) {
            0 -> {
                val idLookup = state as IdLookup
            val id = (idLookup.alphaListener as ActionExecutor)
                    .getId(idLookup.toolbar as Application)
                val h = idLookup.animator as Handler
                h.post(HeartbeatTask(12, idLookup, id))
            }
            else -> {
                super.run()
        val sessionHolder = state as SessionHolder
        // The loop ends when the queue is empty or the thread is interrupted. An interrupt only
        // takes effect between requests, not during execute.
        while (!isInterrupted) {
            val request = sessionHolder.pending.poll() ?: break

            sessionHolder.loading.postValue(true)

            // current is only written under the lock, so readers that hold the same lock see
            // either the in-flight request or null.
            synchronized(sessionHolder.lock) {
                sessionHolder.current = request
            }

            val dependencies = sessionHolder.contextProvider
            val attempt = request.content
            val requestBuilder = RequestBuilder()
            requestBuilder.url(attempt.url!!)
            val req = requestBuilder.build()
            var resp: Response? = null
            // A non-2xx response or any thrown exception becomes a failed result with code -1 and
            // no body. The body bytes are read before the finally block closes the response.
            val success = try {
                resp = dependencies.client.newCall(req).execute()
                if (resp.isSuccessful) {
                    ActionModeAnimListener(attempt, true, resp.code, resp.body?.bytes())
                } else {
                    ActionModeAnimListener(attempt, false, -1, null)
                }
            } catch (ex: Exception) {
                ActionModeAnimListener(attempt, false, -1, null)
            } finally {
                resp?.close()
            }

            val transformedJson = ResultHolder(0)
            // A successful result carries the body, which is transformed before dispatch.
            if (success.canceled) {
                val transformer = sessionHolder.contentTransformer
                transformedJson.value = transformer.store(attempt, success.target as ByteArray)
            }
            sessionHolder.handler.post(
                    DispatchRunnable(success, request, transformedJson, 20))

            synchronized(sessionHolder.lock) {
                sessionHolder.current = null
            }
        }
        sessionHolder.loading.postValue(false)
            }
        }
    }
}
