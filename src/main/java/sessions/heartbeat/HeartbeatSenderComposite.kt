/*
 * Fans one heartbeat out to several senders. An exception from one sender stops those after it.
 */
package sessions.heartbeat

/** Sends each heartbeat through every sender of [senders], in order. */
class HeartbeatSenderComposite(private val senders: List<HeartbeatSender>) : HeartbeatSender {
    override fun send(timestampMillis: Long) {
        for (sender in senders) {
            sender.send(timestampMillis)
        }
    }
}
