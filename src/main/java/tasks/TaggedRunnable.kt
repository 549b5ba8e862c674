/*
 * The presenter posts these to its handler. Kind 10 runs once. Every other kind updates the time
 * views and reposts itself with a one-second delay, so it repeats until it is removed from the
 * handler.
 */
package tasks

import android.view.View
import com.zalnomex.proto.project.a.child_zone.player.PlayerView
import playercontrols.PlayerPresenter2

/**
 * Timed work of the player presenter. Kind 10 hides the controls behind the overlay; kind 11
 * shows the playing position and runs again every second until it is removed from the handler.
 */
class TaggedRunnable(private val presenter: PlayerPresenter2, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            10 -> presenter.showBlackOverlay()
            else -> {
                // The cast assumes the presenter's screen is a PlayerView.
                val view = presenter.screen as PlayerView
                val mediaPlayer = presenter.player.mediaPlayer
                // The seek bar and the times show only where the profile allows seeking.
                if (presenter.profileLimit) {
                    // Milliseconds become whole seconds by integer division, so 65 400 ms shows as
                    // 65 s.
                    val position = mediaPlayer.currentPosition / 1000
                    val duration = mediaPlayer.duration / 1000
                    view.currentTimeView.text = PlayerPresenter2.formatTime(position)
                    view.durationView.text = PlayerPresenter2.formatTime(duration)
                    // At position 65 in a 200-second track, this shows 135.
                    view.remainingTimeView.text = PlayerPresenter2.formatTime(duration - position)
                    // The seek bar works in seconds, matching the text views.
                    view.seekBar.max = duration
                    view.seekBar.progress = position
                    view.currentTimeView.visibility = View.VISIBLE
                    view.durationView.visibility = View.VISIBLE
                    view.remainingTimeView.visibility = View.VISIBLE
                    view.seekBar.visibility = View.VISIBLE
                }
                // The repost happens even when seeking is not allowed, so the loop keeps running
                // until removeCallbacks stops it.
                presenter.handler.postDelayed(this, 1000L)
            }
        }
    }
}
