/*
 * A single-method interface, so a lambda can serve as the listener.
 */
package picker

import android.view.View

/**
 * Told which child view of a horizontal picker sits in the centre once scrolling stops.
 */
fun interface CenterItemListener {
    fun onCenterItemChanged(view: View?)
}
