/*
 * Builds an image cache key string, choosing a rule by the integer given at construction, and
 * returns null when no key applies. Mode 0 keys android.resource sources by their text plus the
 * current night-mode bits, so day and night variants cache apart. Mode 1 keys plain-path or file
 * sources by their text, a dash, and a value read through the request's fileSystem. Any other mode
 * uses the source's own key.
 */
package app.imagecache

import android.content.ContentResolver
import android.content.res.Configuration
import app.image.loading.RequestContext
import app.util.AppUtils
import app.intent.PlatformBridge

class CacheKeyFactory(val context: Int) {
    fun computeKey(data: Any?, requestContext: RequestContext): String? {
        // Any data that is not an ImageSource, null included, makes this cast throw.
        val source = data as ImageSource
        return when (context) {
            0 -> {
                if (source.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
                    // The mask keeps only the night bits, so the key ends in ":32" in night mode
                    // and ":16" in day mode.
                    source.toString() + ":" + (requestContext.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
                } else null
            }
            1 -> {
                if ((source.scheme == null || source.scheme == "file") && source.path != null) {
                    // File URIs under android_asset get no key.
                    if ((source.scheme == "file" && ImageSourceUtils.getPathSegments(source).firstOrNull() == "android_asset")) {
                        return null
                    }
                    if (!(ImageSourceUtils.getFlag(requestContext, AppUtils.flag) as Boolean)) {
                        return null
                    }
                    val path = ImageSourceUtils.getPath(source)
                    if (path == null) {
                        return null
                    }
                    val file = PlatformBridge.parseJsonSource(path, false)
                    val metadata = requestContext.fileSystem.h(file)
                    val sb = StringBuilder()
                    sb.append(source.toString())
                    sb.append("-")
                    // A null value is appended as the text "null".
                    sb.append(metadata.g as Long?)
                    sb.toString()
                } else null
            }
            else -> source.key
        }
    }
}
