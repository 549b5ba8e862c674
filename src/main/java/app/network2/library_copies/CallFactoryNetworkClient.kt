/*
 * Runs a NetworkRequest through an OkHttp Call.Factory without blocking: it converts the request,
 * enqueues the call, awaits the response and passes it to transform.
 */
package app.network2

import app.network.NetworkRequest
import app.network.NetworkResponse
import app.network.NullChecks
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

@JvmInline
public value class CallFactoryNetworkClient(
    private val callFactory: Call.Factory,
) {
    public suspend fun <R> executeSuspend(
        request: NetworkRequest,
        transform: suspend (NetworkResponse) -> R,
    ): R {
        val engineRequest = NullChecks.toRequest(request)
        val engineCall = callFactory.newCall(engineRequest)
        val response = suspendCancellableCoroutine<Response> { continuation ->
            val entry = ResultForwarder(engineCall, continuation)
            engineCall.enqueue(entry)
            // The same forwarder cancels the call when the coroutine is cancelled.
            continuation.invokeOnCancellation(entry)
        }
        // use closes the response once transform returns or throws, so transform must finish
        // reading the body inside it.
        return response.use { httpResponse ->
            val networkResponse = NullChecks.toNetworkResponse(httpResponse)
            transform(networkResponse)
        }
    }
}
