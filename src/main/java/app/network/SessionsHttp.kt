/*
 * One OkHttpClient, built lazily on first use and then reused.
 */
package app.network

import okhttp3.OkHttpClient

/** The HTTP client shared by the session components. */
object SessionsHttp {
    val client: OkHttpClient by lazy { OkHttpClient() }
}
