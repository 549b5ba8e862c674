package app.di

import androidx.lifecycle.Observer
import listening.ListeningCallback as ListeningTracker
import listening.ListeningTracker2 as PlayerListeningTracker
import playback.Player
import playback.PlayerStatus

/**
 * Stops the listening tracking of [player] once the player is released.
 */
class PlayerStateObserver(tracker: PlayerListeningTracker, val player: Player) : Observer<PlayerStatus> {

    val tracker: ListeningTracker = tracker

    /**
     * Only RELEASED acts. Every other status is ignored.
     */
    override fun onChanged(value: PlayerStatus) {
        if (value == PlayerStatus.RELEASED) {
            val listeningTracker = this.tracker as PlayerListeningTracker
            // Throws if the tracker was already cleared or moved to a different player.
            if (listeningTracker.playback != player) {
                throw IllegalStateException("This player is not currently tracked.")
            }
            // The player is cleared first, so the tracker can take a new player even while these
            // observers are still being removed.
            listeningTracker.playback = null
            player.status.removeObserver(listeningTracker.statusObserver)
            player.currentEpisode.removeObserver(listeningTracker.suppressionObserver)
            // Remove itself so that this is called only once.
            player.status.removeObserver(this)
        }
    }
}
