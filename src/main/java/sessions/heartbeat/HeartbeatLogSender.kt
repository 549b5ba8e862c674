/*
 * A sender that only logs, at warning level under the tag Heartbeat, with the timestamp in the
 * message.
 */
package sessions.heartbeat

import logging.AppLogger

/** Writes each heartbeat to the logger. */
class HeartbeatLogSender(private val logger: AppLogger) : HeartbeatSender {
    override fun send(timestampMillis: Long) {
        logger.logWarning(TAG, "heartbeat $timestampMillis")
    }

    companion object {
        private const val TAG = "Heartbeat"
    }
}
