package resume

import androidx.lifecycle.Observer
import app.meldetro.MeldeTroViewHandler
import app.resume.ResumeEpisodeManager

/**
 * Plays the episode from router while the player is visible and releases the player when it is
 * hidden.
 */
class ResumeEpisodeNavigator(
    private val router: MeldeTroViewHandler,
    private val resumeEpisodeManager: ResumeEpisodeManager,
    private val chileProfileId: String,
) : ResumeEpisodeTarget {
    lateinit var navigator: PlayerScreen

    val view: PlayerScreen?
        get() = if (this::navigator.isInitialized) navigator else null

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
