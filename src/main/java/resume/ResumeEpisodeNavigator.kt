package resume

import androidx.lifecycle.Observer
import app.meldetro.MeldeTroViewHandler
import app.resume.ResumeEpisode
import app.resume.ResumeEpisodeManager
import app.observers.SwitchingObserver
import java.util.concurrent.TimeUnit

/**
 * Plays the episode from router while the player is visible and releases the player when it is
 * hidden.
 */
class ResumeEpisodeNavigator(
    private val router: MeldeTroViewHandler,
    val resumeEpisodeManager: ResumeEpisodeManager,
    val chileProfileId: String,
) : ResumeEpisodeTarget {
    lateinit var navigator: EpisodePlayerScreen

    /** The continue-listening cell, attached by the home fragment between onResume and onPause. */
    var screen: PlayerScreen? = null

    /** Passes each resume episode of the child on to [view]. */
    val episodeObserver = SwitchingObserver(this, 22)

    /** Opens the player on the episode, at the position the child paused it. */
    override fun continueResumeEpisode(resumeEpisode: ResumeEpisode) {
        router.showPlayer(
            resumeEpisode.episode,
            resumeEpisode.currentPositionInMs / TimeUnit.SECONDS.toMillis(resumeEpisode.episode.duration.toLong()).toFloat()
        )
    }

    // Shows the requested episode while the player is visible, releases the player otherwise
    val listener =
        Observer<Boolean> { isPlayerShown ->
            if (isPlayerShown) {
                navigator.onNewEpisode(router.playEpisode)
            } else if (this::navigator.isInitialized) {
                navigator.onDestroy()
            }
        }
}
