/*
 * A Runnable that shows or hides the player view's back button when it runs.
 */
package playercontrols

import android.view.View
import com.zalnomex.proto.project.a.child_zone.player.PlayerView

/**
 * Ends of the overlay fade: kind 0 shows the overlay when the fade-in starts, kind 1 hides it once
 * the fade-out ends.
 */
class MonthChangeListener(private val view: PlayerView, private val kind: Int) : Runnable {
    override fun run() {
        // Any kind other than 0 hides the button; INVISIBLE keeps its layout space.
        when (kind) {
            0 -> view.backButton.visibility = View.VISIBLE
            else -> view.backButton.visibility = View.INVISIBLE
        }
    }
}
