/*
 * Runs the work chosen by kind when it is posted.
 */
package heartbeat

import app.analytics3.AnalyticsTracker
import app.parentzone.library.ToolbarFader
import events.EventProperty

/**
 * Kind 12, run on the lifecycle tracker's main handler: adds the advertising id found by the id
 * lookup to the events of the tracker's sequencer.
 */
class HeartbeatTask(
    private val kind: Int,
    private val target: Any?,
    private val value: Any?
) : Runnable {

    override fun run() {
        // Any kind other than 12 does nothing.
        when (kind) {
            12 -> {
                val tracker = target as ToolbarFader
                val sequencer = tracker.background as AnalyticsTracker
                // A null value adds a property that carries null. The tracker's background field
                // must hold the sequencer, or the cast throws.
                sequencer.add(EventProperty("advertising_id", value as String?))
            }
        }
    }
}
