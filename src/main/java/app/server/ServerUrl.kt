/*
 * Only the scheme, host and port are replaced, so the path, query and fragment of the given URL
 * are kept, and any path in the base is dropped. When the property is unset, the input string is
 * returned as is. Either string failing to parse makes toHttpUrl throw IllegalArgumentException.
 */
package app.server

import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * The servers' URLs keep their hosts in the code. When the system property [BASE_URL_PROPERTY] is
 * set (by a test or the start command), their scheme, host and port are replaced by that base URL.
 */
object ServerUrl {
    const val BASE_URL_PROPERTY = "app.server.baseUrl"

    fun of(url: String): String {
        val base = System.getProperty(BASE_URL_PROPERTY) ?: return url
        val target = base.toHttpUrl()
        return url.toHttpUrl().newBuilder()
            .scheme(target.scheme)
            .host(target.host)
            .port(target.port)
            .build()
            .toString()
    }
}
