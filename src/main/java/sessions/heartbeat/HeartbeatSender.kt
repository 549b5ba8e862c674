/*
 * One-method contract every heartbeat sink implements, given the timestamp in milliseconds.
 */
package sessions.heartbeat

/** Sends one heartbeat of the running session. */
interface HeartbeatSender {
    fun send(timestampMillis: Long)
}
