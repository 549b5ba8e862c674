/*
 * Holds a replaceable logger that defaults to logcat; JvmStatic exposes both logger and d to Java.
 */
package log

import logging.AppLogger

/** The SDK's logger, reachable without the graph. */
object AppLoggerHolder {
    @JvmStatic
    var logger: AppLogger = DefaultLogger()

    /** Logs that a page container was opened for a placement request that is not the started one. */
    @JvmStatic
    fun d() {
        logger.logWarning("SolleVik", "PageContainerActivity started with a placement request that is not the started one: finishing.")
    }
}
