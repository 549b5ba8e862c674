/*
 * Holds the playback collaborators and gates play on the child's time limit: playEpisode refuses
 * to start once the current child's timer has ended, and eventsListener pauses a player that
 * starts anyway.
 */
package playback

import androidx.lifecycle.Observer
import app.access.EpisodeAccessChecker
import app.auth.AccountManager
import app.episode.LikedContentManager
import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.playback.EpisodeNavigator
import app.playback.PlaybackController
import app.profile.ChildProfileManager
import app.series.SerieRepository
import episodes.EpisodeMetadata
import jaltadex.ContentBlockedManager
import season.SeasonRepository
import sections.CurrentSectionManager

/**
 * Chooses what the child player plays next: [navigationListener] is told of each finished
 * episode and picks the next one (see [EpisodeNavigator]); nothing plays once the child's time
 * is over.
 */
class EpisodePlaybackCoordinator(
    val accountManager: AccountManager,
    val childProfileManager: ChildProfileManager,
    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
    val seasonBlocker: ContentBlockedManager,
    val playbackSettings: CurrentSectionManager,
    val likedContentManager: LikedContentManager,
    val contentFilter: EpisodeAccessChecker,
    val playbackController: PlaybackController,
    val player: Player,
    val seasonRepository: SeasonRepository,
    val serieRepository: SerieRepository
) {
    val playerState: Player get() = player

    val navigator get() = player.navigation

    val navigationListener = EpisodeNavigator(this)

    /** Pauses the player when it starts playing after the child's time is over. */
    val eventsListener = Observer<PlayerStatus> { status ->
        if (status == PlayerStatus.PLAYING && isTimeOver()) {
            // This runs only once the observer is registered, for example through
            // player.events.addObserver.
            player.pause()
        }
    }

    fun playEpisode(episode: EpisodeMetadata) {
        // With time over, the episode is neither loaded nor played.
        if (isTimeOver()) {
            return
        }
        player.load(episode)
        player.play()
    }

    /**
     * Time counts as over only when the current profile's timer is ENDED; any other timer state
     * lets play go on.
     */
    private fun isTimeOver(): Boolean {
        val childId = childProfileManager.currentProfile.value.id
        return meldeTroLimitTimerManager.getTimerState(childId).value == TimerState.ENDED
    }
}
