/*
 * No result is returned, so the caller learns nothing of how the post went.
 */
package net.solmevio

import org.json.JSONArray

/** Posts a JSON array with the given headers to a URL. */
interface JsonPoster {
    fun postJson(url: String, headers: Map<String, String>, body: JSONArray)
}
