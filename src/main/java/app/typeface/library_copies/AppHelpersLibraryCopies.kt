// Pasted library internals moved aside from AppHelpers: out of the build (see README).
package app.typeface

import android.content.res.Resources
import android.graphics.Path
import app.activity.BackPressedDispatcherOwner
import app.arguments.ArgumentState
import app.font.cache.FontCacheFiles
import app.font.family.FontFamilyEntry
import app.font.info.FontFileInfo
import app.intent.PlatformBridge
import app.path.PathSegment
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Creates typefaces by copying a stream or resource into a cache file, loading that file and then
 * deleting it. It also picks the closest font file for a requested style, and turns path data
 * strings into a Path by way of PathSegment arrays. Subclasses supply the abstract creation
 * methods and the two result callbacks, and can override the open creators and findBestFont. The
 * companion helpers share no state, except that unityPlayerClass keeps the reflected class between
 * calls to sendUnityMessage.
 */
abstract class AppHelpersLibraryCopies {
    constructor() {
        // Allocated but not stored
        ConcurrentHashMap<Any, Any>()
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(ignored: Int)

    companion object {

        @JvmStatic
        fun View.setBackPressedDispatcherOwner(onBackPressedDispatcherOwner: BackPressedDispatcherOwner) {
            // Stores the owner under the backPressedDispatcherOwner tag id, replacing any owner
            // set earlier on the same view.
            setTag(R.id.backPressedDispatcherOwner, onBackPressedDispatcherOwner)
        }

        @JvmStatic
        fun checkNotNull(expression: Any?, message: String, vararg args: Any?) {
            if (expression == null) {
                fail(message, *args)
            }
        }

        @JvmStatic
        fun parsePath(pathString: String?): Path? {
            val pathSegments = pathString.parseSegments()
            return pathSegments?.let {
                try {
                    Path().apply { PathSegment.toPath(pathSegments, this) }
                } catch (exception: RuntimeException) {
                    throw RuntimeException("Error in parsing $pathString", exception)
                }
            }
        }

        // Splits the string at each command letter other than e and E, then parses the numbers
        // after it. For example, "M10,20L30 40" gives M with [10, 20] and L with [30, 40]. An
        // empty string gives an empty array, and a lone letter such as "z" gives one segment with
        // no params through the check after the loop.
        private fun String?.parseSegments(): Array<PathSegment>? {
            if (this == null) {
                return null
            }
            val segments = mutableListOf<PathSegment>()
            var currentStart = 0
            var currentEnd = 1
            while (currentEnd < length) {
                // Advance to the next command letter; 'e' and 'E' belong to exponents
                while (currentEnd < length) {
                    val c = this[currentEnd]
                    if ((c in 'A'..'Z' || c in 'a'..'z') && c != 'e' && c != 'E') {
                        break
                    }
                    currentEnd += 1
                }
                val currentParams = substring(currentStart, currentEnd).trim()
                if (currentParams.isNotEmpty()) {
                    // A close command takes no numbers, so any text after z or Z in its segment is
                    // not parsed.
                    val data: FloatArray = if (currentParams[0] == 'z' || currentParams[0] == 'Z') {
                        FloatArray(0)
                    } else {
                        try {
                            // Each number takes at least one character, so the segment length
                            // bounds the count; the array is trimmed to count at the end.
                            val params = FloatArray(currentParams.length)
                            var count = 0
                            var startPosition = 1
                            while (startPosition < currentParams.length) {
                                var isPrevExponent = false
                                var secondDot = false
                                var foundSeparator = false
                                // A '-' or a second '.' starts the next number without being skipped
                                var endWithNegOrDot = false
                                var position = startPosition
                                while (position < currentParams.length) {
                                    when (currentParams[position]) {
                                        ' ', ',' -> {
                                            isPrevExponent = false
                                            foundSeparator = true
                                        }
                                        'E', 'e' -> isPrevExponent = true
                                        '-' -> {
                                            // A minus sign ends the current number unless it is
                                            // the number's first character or follows an exponent
                                            // marker: "-1-2" gives -1 and -2, while "1e-3" stays
                                            // one number.
                                            if (position != startPosition && !isPrevExponent) {
                                                foundSeparator = true
                                                endWithNegOrDot = true
                                            }
                                            isPrevExponent = false
                                        }
                                        '.' -> {
                                            // A second dot starts a new number, so ".5.5" gives
                                            // 0.5 and 0.5.
                                            if (!secondDot) {
                                                secondDot = true
                                            } else {
                                                foundSeparator = true
                                                endWithNegOrDot = true
                                            }
                                            isPrevExponent = false
                                        }
                                        else -> isPrevExponent = false
                                    }
                                    if (foundSeparator) {
                                        break
                                    }
                                    position += 1
                                }
                                if (startPosition < position) {
                                    params[count] = currentParams.substring(startPosition, position).toFloat()
                                    count += 1
                                }
                                // After a minus sign or dot the scan restarts on that character,
                                // since it belongs to the next number; a space or comma is skipped
                                // instead.
                                startPosition = if (endWithNegOrDot) position else position + 1
                            }
                            params.copyOf(count)
                        } catch (e: NumberFormatException) {
                            // Wraps a malformed number together with the segment text it came
                            // from.
                            throw RuntimeException("error in parsing \"$currentParams\"", e)
                        }
                    }

                    val command = currentParams[0]
                    segments += PathSegment().apply {
                        this.command = command
                        this.params = data
                    }
                }
                currentStart = currentEnd
                currentEnd += 1
            }
            // A single letter at the very end, such as the z in "M1 2z", is never parsed inside
            // the loop, because currentEnd already equals length when it becomes the start; it is
            // added here with no params.
            if (currentEnd - currentStart == 1 && currentStart < length) {
                val command = this[currentStart]
                segments += PathSegment().apply {
                    this.command = command
                    this.params = FloatArray(0)
                }
            }

            return segments.toTypedArray()
        }

        // Holds the reflected class after the first successful lookup, so later calls skip
        // Class.forName; it stays null while the lookup keeps failing.
        @JvmField
        var unityPlayerClass: Class<*>? = null

        @JvmStatic
        fun sendUnityMessage(objectName: String?, method: String?) {
            // Any failure, including a missing class or method, is logged and swallowed, so the
            // caller never sees an exception from here.
            try {
                if (unityPlayerClass == null) {
                    unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer")
                }

                unityPlayerClass?.getMethod(
                    "UnitySendMessage",
                    String::class.java,
                    String::class.java,
                    String::class.java
                )?.invoke(
                    unityPlayerClass,
                    "UnityFacebookSDKPlugin",
                    objectName,
                    method
                )
            } catch (exception: Exception) {
                Log.e("a.a", "Failed to send message to Unity", exception)
            }
        }

        // Keeps only keys whose state is non-null and has neither a value nor a default, then
        // those the predicate accepts. A null state fails both == false checks and is dropped.
        @JvmStatic
        fun Map<String, ArgumentState?>.filterMissingArguments(
            isArgumentMissing: (arg: String) -> Boolean
        ): ArrayList<String> =
            filter { it.value?.hasValue == false && it.value?.hasDefault == false }
                .keys.filterTo(ArrayList(), isArgumentMissing)
    }

    open fun createTypefaceFromStream(context: Context, stream: InputStream): Typeface? {
        // The cache file is deleted in finally on every path, even after a successful load, so the
        // Typeface is built from the file before the method returns.
        val file = FontCacheFiles.createCacheFile(context)
        return try {
            file?.apply {
                if (FontCacheFiles.writeStream(this, stream)) {
                    // This return leaves the whole method from inside apply; a failed write falls
                    // through to null.
                    return Typeface.createFromFile(path)
                }
            }
            null
        } catch (ex: RuntimeException) {
            null
        } finally {
            file?.delete()
        }
    }

    open fun createTypefaceFromResource(
        context: Context,
        resources: Resources,
        resourceId: Int,
        name: String?,
        style: Int
    ): Typeface? {
        // Same flow as createTypefaceFromStream, with the resource copied into the cache file. A
        // null cache file, a failed write or a RuntimeException all give null.
        val file = FontCacheFiles.createCacheFile(context)
        return try {
            file?.apply {
                if (FontCacheFiles.writeResource(this, resources, resourceId)) {
                    return Typeface.createFromFile(path)
                }
            }
            null
        } catch (ex: RuntimeException) {
            null
        } finally {
            file?.delete()
        }
    }

    open fun findBestFont(fonts: Array<FontFileInfo>?, style: Int): FontFileInfo? {
        val styleAccessor = PlatformBridge(2)
        // Bold maps to weight 700 and anything else to 400; only the bold and italic bits of style
        // are read.
        val targetWeight = if ((style and Typeface.BOLD) == 0) {
            400
        } else {
            700
        }
        val targetItalic = (style and Typeface.ITALIC) != 0
        var bestFont: FontFileInfo? = null
        var bestScore = Integer.MAX_VALUE
        for (font in fonts!!) {
            // Weight distance counts double and an italic mismatch adds 1, so any weight
            // difference outweighs the italic flag. For bold upright (700), a 700 italic font
            // scores 1 and a 400 upright font scores 600.
            val score = 2 * Math.abs(styleAccessor.getWeight(font) - targetWeight) +
                if (styleAccessor.isItalic(font) == targetItalic) 0 else 1
            // The strict comparison keeps the earlier font on a tie; an empty array leaves the
            // result null.
            if (bestFont == null || bestScore > score) {
                bestFont = font
                bestScore = score
            }
        }

        return bestFont
    }

    abstract fun createFromFontFamilyEntry(
        context: Context,
        entry: FontFamilyEntry,
        resources: Resources,
        style: Int
    ): Typeface?

    abstract fun createFromFontFiles(context: Context, fonts: Array<FontFileInfo>, style: Int): Typeface?

    abstract fun onTypefaceRequestFailed(reason: Int)

    abstract fun onTypefaceRetrieved(typeface: Typeface, immediate: Boolean)
}
