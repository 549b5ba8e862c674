/*
 * Runs one sign-in step against the manager's dependencies. The e-mail path only reports failures,
 * through a FailureListener. The exchange path posts the code to the auth server, stores the
 * returned shop tokens, fetches the customer and signs in to Firebase with a custom token; a
 * missing response is dispatched to listeners as a failed sign-in.
 */
package app.ellario

import app.server.ServerUrl
import listeners.FailureListener
import okhttp3.Request.Builder as RequestBuilder
import org.json.JSONObject
import okhttp3.OkHttpClient as HttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import tasks.Tasks2

class AuthTask(
    private val manager: ShopifyLoginManager,
    private val code: String,
    private val codeVerifier: String,
    private val mode: Int
) : Runnable {

    /**
     * Mode 0 signs in with code and codeVerifier as an e-mail and its password. Other modes first
     * exchange code and verifier over HTTP.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val firebaseAuth = manager.firebaseAuth
                // Success produces no dispatch here; only failure is handled.
                firebaseAuth.signInWithEmailAndPassword(code, codeVerifier)
                    .addOnFailureListener(FailureListener(manager, 2))
            }
            else -> {
                val api = manager.authApi
                val json = JSONObject()
                json.put("code", code)
                json.put("code_verifier", codeVerifier)
                // The body is the JSON object {"code": ..., "code_verifier": ...}, sent as UTF-8
                // JSON.
                val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                val builder = RequestBuilder()
                builder.url(ServerUrl.of("https://auth-functions.example/step2"))
                builder.post(body)
                val request = builder.build()
                // authApi's target must be an OkHttpClient or this cast throws; the call's result,
                // parsed by OAuthResponseParser in mode 1, is cast to OAuthVerificationResponse?,
                // and a null result takes the run branch below.
                val client = api.target as HttpClient
                (Tasks2.execute(
                    client.newCall(request),
                    OAuthResponseParser(api, 1)
                ) as OAuthVerificationResponse?)?.let { response ->
                    val shopifyManager = manager.ellaRio
                    val shopifyToken = response.shopifyAccessToken
                    val customerToken = response.customerAccountApiAccessToken
                    // Both tokens are saved before fetchCustomer, which is given only the customer
                    // token's raw access string.
                    shopifyManager.saveAccessToken(shopifyToken)
                    shopifyManager.saveAccountApiToken(customerToken)
                    shopifyManager.fetchCustomer(customerToken.accessToken)
                    val firebaseAuth = manager.firebaseAuth
                    val firebaseToken = response.firebaseCustomToken
                    // This branch dispatches no session itself; it ends with the Firebase
                    // custom-token sign-in.
                    firebaseAuth.signInWithCustomToken(firebaseToken)
                } ?: run {
                    // signInFailed is true, so listeners receive onSignInFailed rather than
                    // onSessionFailure.
                    manager.dispatchSession(null, true)
                }
            }
        }
    }
}
