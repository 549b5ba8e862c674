/*
 * Drives a child player screen. attach registers one ScreenObserver each on the profile's timer
 * status, the mute flag, the player status and the current episode, and adds an EpisodeNavigator
 * listener to the player. detach undoes those registrations, cancels pending hides and fades the
 * overlay out. Most UI methods force-unwrap screen and cast it to PlayerView, so they need an
 * attached screen. Back presses either hide the overlay or, once the anti-zapping window has
 * passed since lastActivityTime, stop playback and may leave the screen.
 */
package playercontrols

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewPropertyAnimator
import app.child.screens.EventDelegate
import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.playback.EpisodeNavigator
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.series.SerieRepository
import com.zalnomex.proto.project.R
import com.zalnomex.proto.project.a.child_zone.player.PlayerView
import tasks.TaggedRunnable as C_2
import episodes.EpisodeMetadata
import playback.Player
import playercontrols.PlayerControlsCallbacks as PlayerDelegate
import playback.PlayerStatus
import season.SeasonRepository
import sections.CurrentSectionManager
import sessions.heartbeat.HeartbeatStatusProperty
import tasks.TaggedRunnable

class PlayerPresenter2(
    delegate: PlayerDelegate,
    meldeTroTimerManager: MeldeTroLimitTimerManager,
    eventDelegate: EventDelegate,
    player: Player,
    childProfileManager: ChildProfileManager,
    seasonRepository: SeasonRepository,
    serieRepository: SerieRepository,
    currentSectionManager: CurrentSectionManager,
    showTitle: Boolean,
): PlayerPresenter {
    val delegate: PlayerDelegate
    val meldeTroTimerManager: MeldeTroLimitTimerManager
    val eventDelegate: EventDelegate
    val player: Player
    val childProfileManager: ChildProfileManager
    val seasonRepository: SeasonRepository
    val serieRepository: SerieRepository
    val currentSectionManager: CurrentSectionManager
    val showTitle: Boolean

    /**
     * This is null while no screen is attached; attach requires it to be null, and detach clears
     * it.
     */
    var screen: PlayerScreen? = null
    var pendingStart: Boolean = false

    val childProfile: ChildProfile
    /**
     * This is read from the profile once at construction and is not refreshed afterwards.
     */
    val profileLimit: Boolean
    private var showingBlackOverlay: Boolean by HeartbeatStatusProperty(this)
    /**
     * This is set at construction and reset when the status observer handles ordinal 4;
     * isSessionExpired measures the elapsed time from this value.
     */
    var lastActivityTime: Long

    val timerObserver: ScreenObserver
    val overlayObserver: ScreenObserver
    val statusObserver: ScreenObserver
    val episodeObserver: ScreenObserver

    val handler: Handler
    val hideControlsRunnable: C_2
    val playerListener: EpisodeNavigator
    val autoHideRunnable: TaggedRunnable

    init {
        this.delegate = delegate
        this.meldeTroTimerManager = meldeTroTimerManager
        this.eventDelegate = eventDelegate
        this.player = player
        this.childProfileManager = childProfileManager
        this.seasonRepository = seasonRepository
        this.serieRepository = serieRepository
        this.currentSectionManager = currentSectionManager
        this.showTitle = showTitle

        // The cast to a non-null ChildProfile fails if no profile is current, so a presenter can
        // only be built after a profile is selected.
        val profileMaybe: Any? = this.childProfileManager.currentProfile.value
        this.childProfile = profileMaybe as ChildProfile

        this.profileLimit = childProfile.seekBarEnabled

        this.lastActivityTime = delegate.currentTimeMillis()
        // The id picks the branch in ScreenObserver.onChanged: 0 episode, 1 timer, 2 status, and
        // any other id the mute flag.
        this.timerObserver = ScreenObserver(this, 1)
        this.overlayObserver = ScreenObserver(this, 3)
        this.statusObserver = ScreenObserver(this, 2)
        this.episodeObserver = ScreenObserver(this, 0)
        this.playerListener = EpisodeNavigator(this)

        // A main-looper Handler runs the delayed hide on the UI thread.
        this.handler = Handler(Looper.getMainLooper())
        this.hideControlsRunnable = C_2(this, 10)
        this.autoHideRunnable = TaggedRunnable(this, 11)
    }

    /**
     * screen is assigned before the observers are registered, because LiveData delivers any
     * existing value right away and every observer branch reads screen.
     */
    override fun attach(screen: PlayerScreen) {
        if (this.screen != null) {
            throw IllegalStateException("A screen is already attached")
        }
        this.screen = screen


        // observeForever is not bound to a lifecycle, so these registrations stay until detach
        // removes them.
        this.meldeTroTimerManager.getTimerStatus(this.childProfile.id).observeForever(this.timerObserver)

        val mutedSourceState = player.muted
        mutedSourceState.observeForever(this.overlayObserver)

        val statusSourceState = player.status
        statusSourceState.observeForever(this.statusObserver)

        val episodeSourceState = player.currentEpisode
        episodeSourceState.observeForever(this.episodeObserver)

        player.addListener(this.playerListener)
    }

    /**
     * This re-reads the current profile instead of using childProfile. With durationSeconds = 30,
     * the session counts as expired once more than 30000 ms have passed since lastActivityTime.
     */
    fun isSessionExpired(): Boolean {
        val profile: Any? = this.childProfileManager.currentProfile.value
        val castProfile = profile as ChildProfile

        return delegate.currentTimeMillis() - lastActivityTime > castProfile.antiZapping
            .durationSeconds * 1000
    }

    /**
     * Only the attached screen may be detached; the comparison uses equality.
     */
    override fun detach(screen: PlayerScreen) {
        if (this.screen != screen) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }

        this.meldeTroTimerManager.getTimerStatus(this.childProfile.id).removeObserver(this.timerObserver)
        val overlayState = player.muted
        overlayState.removeObserver(this.overlayObserver)

        // This removes the listener through the navigationListeners collection, not through a
        // removeListener call.
        player.navigationListeners.listeners.remove(this.playerListener)

        val statusState = player.status
        statusState.removeObserver(this.statusObserver)

        val episodeState = player.currentEpisode
        episodeState.removeObserver(this.episodeObserver)

        this.handler.removeCallbacks(this.hideControlsRunnable)
        // hideBlackOverlay dereferences screen, so screen must be cleared only after these calls.
        hideBlackOverlay()
        cancelHide()

        this.screen = null
    }

    fun isOverlayShowing(): Boolean {
        return this.showingBlackOverlay
    }

    /**
     * The flag is cleared first, then backButton fades to alpha 0 over 750 ms, with
     * MonthChangeListener(view, 1) as the end action.
     */
    fun hideBlackOverlay() {
        this.showingBlackOverlay = false

        val screen: PlayerScreen = this.screen!!
        val view = screen as PlayerView

        val overlay = view.backButton
        val animator: ViewPropertyAnimator = overlay.animate()

        animator.alpha(0.0f)
        animator.setDuration(750L)

        val listener: MonthChangeListener = MonthChangeListener(view, 1)

        animator.withEndAction(listener)
        animator.start()

        return
    }

    /**
     * INVISIBLE hides the time views and seek bar but keeps their layout space.
     */
    fun hideIndicators() {
        val screen: PlayerScreen = this.screen!!
        val view = screen as PlayerView

        val currentTimeView = view.currentTimeView
        currentTimeView.setVisibility(View.INVISIBLE)

        val durationView = view.durationView
        durationView.setVisibility(View.INVISIBLE)

        val remainingView = view.remainingTimeView
        remainingView.setVisibility(View.INVISIBLE)

        val seekBar = view.seekBar
        seekBar.setVisibility(View.INVISIBLE)

        return
    }

    /**
     * true removes both icons (GONE). false restores their state: the second icon is on when the
     * timer is ENABLED or STARTED, and the first follows the mute flag, whose value must not be
     * null.
     */
    fun updateControls(enabled: Boolean) {
        if (enabled) {
            val screen: PlayerScreen = this.screen!!
            val view = screen as PlayerView

            val fullscreenBtn = view.secondIcon
            fullscreenBtn.setVisibility(View.GONE)

            val muteBtn = view.firstIcon
            muteBtn.setVisibility(View.GONE)
        } else {
            val timerState: Any? = this.meldeTroTimerManager.getTimerStatus(this.childProfile.id).value
            val timerEnum = timerState as TimerState?

            val isEnabled: Boolean = (timerEnum == TimerState.ENABLED)
                    || (timerEnum == TimerState.STARTED)

            val screen: PlayerScreen = this.screen!!
            val view = screen as PlayerView
            view.setSecondIconState(isEnabled)

            val mutedState = this.player.muted
            val isMuted = mutedState.value as Boolean
            view.setFirstIconState(isMuted)
        }

        return
    }

    /**
     * When the overlay is showing, the press only hides it and, if the status is active, restarts
     * the 3 s hide timer. Otherwise nothing happens until the session has expired.
     */
    override fun onBackPressed() {
        val status: PlayerStatus = this.player.status.value as PlayerStatus

        val isActive: Boolean = status.isActive()
        val isOverlayShowing: Boolean = isOverlayShowing()

        if (isOverlayShowing) {
            hideBlackOverlay()

            if (isActive) {
                scheduleHide()
                return
            }

            return
        }
        // isActive was read before the pause below, so the goBack decision uses the status as it
        // was when back was pressed.
        val isExpired: Boolean = isSessionExpired()

        if (isExpired) {
            val currentStatus: Any? = this.player.status.value
            val expectedState = PlayerStatus.PLAYING
            // A playing player is paused and its status is set to PREPARED directly; in any other
            // status, only shouldPlay is cleared.
            if (currentStatus == expectedState) {
                this.player.mediaPlayer.pause()
                this.player.status.value = PlayerStatus.PREPARED
            } else {
                this.player.shouldPlay = false
            }

            if (!isActive) {
                this.delegate.goBack();
            }
        }


        return
    }

    /**
     * Removing before posting keeps at most one pending hideControlsRunnable, and each call
     * restarts the 3000 ms delay.
     */
    fun scheduleHide() {
        val handler = this.handler

        // Arguments: timeout=3000L (3 seconds)
        handler.removeCallbacks(this.hideControlsRunnable)
        handler.postDelayed(this.hideControlsRunnable, 3000L)

        return
    }

    /**
     * Sets the flag, then fades backButton to alpha 1 over 1000 ms, running
     * MonthChangeListener(view, 0) as the start action.
     */
    fun showBlackOverlay() {
        this.showingBlackOverlay = true

        val screen: PlayerScreen = this.screen!!
        val view = screen as PlayerView

        val overlay = view.backButton
        val animator: ViewPropertyAnimator = overlay.animate()

        animator.alpha(1.0f)
        animator.setDuration(1000L)

        val listener: MonthChangeListener = MonthChangeListener(view, 0)
        animator.withStartAction(listener)
        animator.start()

        return
    }

    /**
     * Only autoHideRunnable is removed; a pending hideControlsRunnable from scheduleHide is left
     * in place.
     */
    fun cancelHide() {
        val handler = this.handler

        // Method call: removeCallbacks with single argument
        handler.removeCallbacks(this.autoHideRunnable)

        return
    }

    /**
     * The title and subtitle are shown only when showTitle is set and the status is neither
     * PREPARE_FAILED nor PREPARING; a null status counts as neither. In every other case both
     * views are GONE.
     */
    fun showEpisodeTitle(episode: EpisodeMetadata) {
        val episodeTitle = episode.title

        val status = player.status.value as PlayerStatus?

        val isPrepareFailed = status == PlayerStatus.PREPARE_FAILED
        val isPreparing = status == PlayerStatus.PREPARING

        if (this.showTitle && !isPrepareFailed && !isPreparing) {
            val view = screen as PlayerView
            val titleView = view.titleView
            titleView.setVisibility(View.VISIBLE)
            titleView.setText(episodeTitle)

            val subtitle = view.subtitleView
            subtitle.setVisibility(View.VISIBLE)
            // The subtitle uses the episode's 1-based index formatted through the
            // media_player_episode_number string.
            subtitle.setText(
                view.getContext().getString(R.string.media_player_episode_number, episode.index1Base)
            )
        } else {
            val view = screen as PlayerView
            view.titleView.setVisibility(View.GONE)
            view.subtitleView.setVisibility(View.GONE)
        }

        return
    }

    companion object {
        /**
         * For example, 125 formats as "02:05". Minutes are not wrapped at an hour, so 3725 gives
         * "62:05".
         */
        fun formatTime(seconds: Int): String {
            val totalSecs = seconds
            val minute = totalSecs / 60
            val secondInMinute = totalSecs % 60
            return String.format("%02d:%02d", minute, secondInMinute)
        }
    }
}
