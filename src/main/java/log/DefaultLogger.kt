/*
 * Forwards each call to android.util.Log at the matching level; the class is open so it can be
 * extended.
 */
package log

import android.util.Log
import logging.AppLogger

/** [AppLogger] writing to logcat. */
open class DefaultLogger : AppLogger {
    override fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    override fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }
}
