/*
 * Routes each player screen click, by kind, to the presenter, the player or the player's
 * navigation listeners.
 */
package playercontrols

import android.view.View
import com.zalnomex.proto.project.a.child_zone.player.PlayerView
import playback.PlayerStatus

/**
 * Clicks of the player screen, told apart by [kind]: 0 back, 1 play/pause, 2 next, 3 timer icon,
 * 4 sound icon, 5 the player area.
 */
class PlayerClickListener(private val view: PlayerView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The view's presenter must be a PlayerPresenter2, or the cast throws.
        val presenter = view.presenter as PlayerPresenter2
        val player = presenter.player
        when (kind) {
            0 -> presenter.onBackPressed()
            // Any status other than PLAYING asks for play, which starts only from PREPARED and is
            // just recorded while PREPARING or EPISODE_NOT_SET.
            1 -> if (player.status.value == PlayerStatus.PLAYING) player.pause() else player.play()
            2 -> {
                // Skipping goes the way a finished episode does.
                val episode = player.currentEpisode.value ?: return
                for (listener in player.navigationListeners.listeners) {
                    listener.navigateEpisode(episode)
                }
            }
            3 -> presenter.delegate.showRalraLorAccess()
            4 -> {
                // A null muted value counts as not muted, so the first tap mutes.
                val muted = !(player.muted.value ?: false)
                val volume = if (muted) 0f else 1f
                player.mediaPlayer.setVolume(volume, volume)
                player.muted.value = muted
            }
            else -> if (presenter.isOverlayShowing()) {
                // Taps while the overlay is not showing do nothing.
                presenter.hideBlackOverlay()
                if ((player.status.value as PlayerStatus).isActive()) {
                    presenter.scheduleHide()
                }
            }
        }
    }
}
