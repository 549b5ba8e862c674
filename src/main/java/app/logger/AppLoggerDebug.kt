/*
 * Forwards errors and warnings straight to android.util.Log; kind is stored but never read here.
 */
package app.logger

import android.util.Log
import logging.AppLogger

/** The logger of debug builds: writes to logcat. */
class AppLoggerDebug(private val kind: Int) : AppLogger {
    override fun logError(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    override fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }
}
