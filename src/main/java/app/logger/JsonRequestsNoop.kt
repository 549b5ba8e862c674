/*
 * Both methods have empty bodies, so calls cost nothing and kind goes unused.
 */
package app.logger

import logging.AppLogger

/** The logger of release builds: writes nothing. */
class JsonRequestsNoop(private val kind: Int) : AppLogger {
    override fun logError(tag: String, message: String, throwable: Throwable?) {}

    override fun logWarning(tag: String, message: String) {}
}
