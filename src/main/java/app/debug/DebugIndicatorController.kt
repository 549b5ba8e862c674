/*
 * Hides the debug indicator view each time it attaches to a window, and keeps a no-op debug flag
 * listener registered only while attached.
 */
package app.debug

import android.view.View
import app.addon.MultiTypeDelegate
import debug.DebugParamsHolder
import debugindicator.DebugIndicatorUserAction as DebugIndicatorListener

class DebugIndicatorController(
    private val screen: MultiTypeDelegate,
    private val debugManager: DebugParamsHolder
) : DebugIndicatorListener {

    private val listener =
        DebugFlagsHolder.Listener { }

    override fun onAttachedToWindow() {
        with(debugManager) {
            // The same instance is removed on detach; the check prevents duplicates on repeated
            // attaches.
            if (!debugFlagsListeners.contains(listener)) {
                debugFlagsListeners.add(listener)
            }
        }
        // The debug indicator is always hidden once attached.
        val view = screen.target as View
        view.visibility = View.GONE
    }

    override fun onDetachedFromWindow() {
        debugManager.debugFlagsListeners.remove(listener)
    }
}
