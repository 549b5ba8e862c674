/*
 * error only forwards to logError, so implementers write just two methods.
 */
package logging

/** Logger of the data layer. */
interface AppLogger {
    fun logError(tag: String, message: String, throwable: Throwable?)

    fun logWarning(tag: String, message: String)

    fun error(tag: String, message: String, throwable: Throwable?) = logError(tag, message, throwable)
}
