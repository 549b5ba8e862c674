/*
 * Fetches two text documents over one shared OkHttpClient. Both public methods go through the same
 * synchronous GET, which returns the body as a string. A non-success status or a missing body
 * becomes an IOException naming the URL.
 */
package app.inapp.context

import app.server.ServerUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * Downloads the catalog and promoted-seasons documents.
 */
class CatalogRepository(
    private val okHttpClient: OkHttpClient,
    private val kind: Int,
) {
    @Throws(IOException::class)
    fun fetchCatalog(): String = get(CATALOG_URL)

    @Throws(IOException::class)
    fun fetchPromotedSeasons(): String = get(PROMOTED_SEASONS_URL)

    @Throws(IOException::class)
    private fun get(url: String): String {
        val request = Request.Builder().url(ServerUrl.of(url)).get().build()
        // execute blocks until the response arrives, so callers must stay off the main thread. use
        // closes the response on every path, including both throws.
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("Unexpected code ${response.code} for $url")
            }
            return response.body?.string() ?: throw IOException("Empty body for $url")
        }
    }

    companion object {
        private const val CATALOG_URL = "https://catalog.backend.example/api/categories"
        private const val PROMOTED_SEASONS_URL = "https://catalog.backend.example/api/promoted-seasons"
    }
}
