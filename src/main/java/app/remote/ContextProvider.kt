package app.remote

import okhttp3.OkHttpClient

/**
 * The HTTP client the content downloads are sent with.
 */
class ContextProvider(@JvmField val client: OkHttpClient)
