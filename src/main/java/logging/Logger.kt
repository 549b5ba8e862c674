/*
 * Logs errors only, without a throwable, through android.util.Log.
 */
package logging

import android.util.Log

/** The SDK's logcat logger. */
object Logger {
    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
