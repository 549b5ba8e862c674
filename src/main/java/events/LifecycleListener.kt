/*
 * Sets the tracker's visible flag to false on every foreground and does nothing else.
 */
package events

import app.parentzone.library.ToolbarFader

/**
 * Back in the foreground, the tracker may look the advertising id up again with its next event,
 * as the user may have reset it meanwhile.
 */
class LifecycleListener(private val tracker: ToolbarFader) : ForegroundListener {

    override fun onForeground() {
        tracker.visible = false
    }
}
