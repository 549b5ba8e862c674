package app.meldetro

import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import episodes.EpisodeMetadata
import playback.Player
import playback.PlayerStatus
import season.SeasonRepository

internal class MeldeTroPresenter(
    val childProfileManager: ChildProfileManager,
    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
    val router: MeldeTroViewHandler,
    val player: Player,
    var currentEpisode: EpisodeMetadata?,
    val playbackSpeed: Float,
    val seasonRepository: SeasonRepository
) {
    var view: MeldeTroView? = null
    /**
     * These kind numbers must match the branches in MeldeTroObserver. Here 2 reaches the profile
     * branch, 0 the timer branch and 1 the player branch.
     */
    val profileObserver = MeldeTroObserver<ChildProfile>(this, 2)
    val timerStatusObserver = MeldeTroObserver<TimerState>(this, 0)
    val playerStatusObserver = MeldeTroObserver<PlayerStatus>(this, 1)
    /**
     * This is read once at construction, so the child id stays fixed for this presenter's
     * lifetime.
     */
    val childId: String =
        childProfileManager.defaultProfileState.value.id
}
