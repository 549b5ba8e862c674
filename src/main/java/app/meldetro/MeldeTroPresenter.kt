package app.meldetro

import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import episodes.EpisodeMetadata
import playback.Player
import playback.PlayerStatus
import season.SeasonRepository

class MeldeTroPresenter(
    val childProfileManager: ChildProfileManager,
    val meldeTroLimitTimerManager: MeldeTroLimitTimerManager,
    val router: MeldeTroViewHandler,
    val player: Player,
    var currentEpisode: EpisodeMetadata?,
    val relativePosition: Float,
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
        childProfileManager.currentProfile.value.id

    /**
     * Follows the profile, the timer and the player while [view] is attached. An episode given
     * when the zone opened is played once, at the first attach.
     */
    fun attach(view: MeldeTroView) {
        check(this.view == null) { "A screen is already attached." }
        this.view = view
        childProfileManager.getProfileState(childId).observeForever(profileObserver)
        meldeTroLimitTimerManager.getTimerState(childId).observeForever(timerStatusObserver)
        player.status.observeForever(playerStatusObserver)
        val episode = currentEpisode
        if (episode != null) {
            currentEpisode = null
            router.showPlayer(episode, relativePosition)
        }
    }

    fun detach(view: MeldeTroView) {
        check(this.view == view) { "Cannot detach a screen that is not attached." }
        childProfileManager.getProfileState(childId).removeObserver(profileObserver)
        meldeTroLimitTimerManager.getTimerState(childId).removeObserver(timerStatusObserver)
        player.status.removeObserver(playerStatusObserver)
        this.view = null
    }
}
