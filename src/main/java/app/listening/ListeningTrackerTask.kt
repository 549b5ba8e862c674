/*
 * A Runnable whose kind picks the work: only kind 1 is handled, and any other kind runs nothing.
 */
package app.listening

import listening.ListeningTracker

/**
 * Work run on the listening tracker's own handler. Kind 1 sends the events restored from storage
 * at start, starts first, then ticks.
 */
class ListeningTrackerTask(private val tracker: ListeningTracker, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                tracker.flushStartPayloads()
                tracker.flushTickPayloads()
            }
        }
    }
}
