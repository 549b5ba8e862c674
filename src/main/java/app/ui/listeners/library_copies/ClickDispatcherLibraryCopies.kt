// Pasted library internals moved aside from ClickDispatcher: out of the build (see README).
package app.ui.listeners

import android.view.View
import com.google.android.material.snackbar.Snackbar as MessageBar

/**
 * Dispatches a click by kind; target and payload are cast to the types that kind expects.
 */
class ClickDispatcherLibraryCopies(
    val kind: Int,
    val target: Any,
    val payload: Any
) {

    fun onClick(v: View?) {
        // Only kind 0 acts; any other kind ignores the click.
        when (kind) {
            0 -> {
                val messageBar = target as MessageBar
                val cb = payload as View.OnClickListener
                // The wrapped listener runs before the bar is dismissed; if it throws, the bar
                // stays up.
                cb.onClick(v)
                messageBar.dismiss()
            }
        }
    }
}
