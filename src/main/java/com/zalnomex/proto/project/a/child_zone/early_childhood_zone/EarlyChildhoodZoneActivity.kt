/*
 * Hosts the early-childhood zone. onCreate sends the user to zone selection when the default child
 * profile is active. Otherwise it builds a zone scope, pairs each screen view with its presenter
 * in a holder, and starts with the home screen. Navigation lives in screenStack: pushScreen,
 * popScreen and showScreen keep only the top holder started and hide the non-dialog holders
 * beneath it. onStart attaches this activity to the presenter and registers observers, and onStop
 * undoes both, so the two must stay paired. Lock task mode starts on the first resume when the
 * intent requests it, and a pinned lock task is stopped in onDestroy.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_zone

import com.zalnomex.proto.project.a.R
import com.google.android.material.snackbar.Snackbar as k
import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.util.AppUtils
import app.dispatch.DelegatingCallbacks
import com.zalnomex.proto.project.a.child_zone.child_timer.RalraLorDialogView
import com.zalnomex.proto.project.a.child_zone.child_timer_ended.RalraLorEndedActivity
import com.zalnomex.proto.project.a.child_zone.ixravio.EarlyChildhoodHomeView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonSelectionView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie.EarlyChildhoodSerieSelectionView
import com.zalnomex.proto.project.a.child_zone.player.PlayerView
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import com.bumptech.glide.c_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.activity.ScreenSetup
import episodes.EpisodeMetadata
import episodeselection.EpisodeSelectionCallbacks
import ixravio.ZoneScreen
import androidx.appcompat.app.AppCompatActivity as g_2
import app.childprofile.ui.ListenerProxy
import playback.Player
import app.profile.ChildProfile
import app.child.screens.EpisodeSelectionScreen
import app.child.screens.ParentZoneAccessScreen
import app.child.screens.ScreenHolder
import app.child.screens.TypedScreenHolder
import app.child.screens.ZoneClickListener
import app.child.screens.ZonePresenter
import app.child.screens.ZoneScreenCallbacks
import meldetro.seasonselection.ScreenCallbacks
import app.meldetro.adapter.MultiTypeHandler
import app.meldetro.adapter.ScreenListener
import app.observers.TimerState
import app.meldetro.wiring.MeldeTroTaskLambda
import season.SeasonMetadata
import ixravio.EarlyChildhoodHomeSection
import app.child.screens.EarlyChildhoodZoneScope as MiddleChildhoodZoneScope

/**
 * Activity presenting the child zone
 */
class EarlyChildhoodZoneActivity : g_2(), ZoneScreenCallbacks, ScreenCallbacks,
    EpisodeSelectionCallbacks, ScreenListener, ZoneScreen {

    /**
     * Attached through presenter.screen in onStart and detached in onStop.
     */
    lateinit var presenter: ZonePresenter

    lateinit var seasonSelectionScreenHolder: TypedScreenHolder
    lateinit var serieSelectionScreenHolder: TypedScreenHolder
    lateinit var homeScreenHolder: TypedScreenHolder
    lateinit var episodeSelectionScreenHolder: EpisodeSelectionScreen
    lateinit var playerScreenHolder: TypedScreenHolder
    lateinit var parentZoneAccessScreenHolder: ParentZoneAccessScreen
    lateinit var ralraLorScreenHolder: TypedScreenHolder
    /**
     * The app-scope player, which playEpisode loads, seeks and plays.
     */
    private lateinit var player: Player


    private lateinit var timerContainer: View
    lateinit var timer: ImageView

    /**
     * Whether lock task mode should be started on the next resume.
     */
    private var lockTaskEnabled = false

    /** The screen stack contains all the "active" screen holders which are
     * shown to the user, from "back-most" to foreground (i.e. top-most). */
    private val screenStack: ArrayList<ScreenHolder> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Ensure that a child profile is selected.
        val profileRepository = AppUtils.getAppScope().childProfileManager
        // The cast fails if the current profile value is null or is not a ChildProfile.
        val activeProfile = profileRepository.currentProfile.value as ChildProfile
        // Calling finish() inside onCreate sends the activity straight to onDestroy without
        // onStart. The lateinit fields left unset here are therefore never read, and onDestroy
        // only walks the still-empty screenStack.
        if (activeProfile.id == "default_child_profile_id") {
            // Redirect to zone selection if no child profile is active.
            val intent = Intent(this, ZoneSelectionActivity::class.java)
            intent.putExtra("start-app-animation-key", false)
            intent.putExtra("display-add-new-profile-key", false)
            startActivity(intent)
            finish()
            return
        }

        ScreenSetup.enable(this)

        setContentView(R.layout.layout_early_childhood_zone)
        val zone = findViewById<View>(R.id.early_childhood_zone_root)
        c_2.d(zone, false)

        timerContainer = findViewById<View>(R.id.early_childhood_zone_timer_container)
        timer = findViewById<ImageView>(R.id.early_childhood_zone_timer)
        findViewById<View>(R.id.early_childhood_zone_button).setOnClickListener(ZoneClickListener(this, 0))
        timer.setOnClickListener(ZoneClickListener(this, 1))

        @Suppress("LocalVariableName")
        val LOCK_TASK_PARAM = "lock_task"
        // Stays set until the first onResume consumes it.
        lockTaskEnabled = intent.getBooleanExtra(LOCK_TASK_PARAM, false)

        // Check if any particular episode should be played.
        @Suppress("LocalVariableName")
        val EPISODE_PARAM = "episode"
        // Optional. It goes into the scope together with the relative position, and onStart plays
        // presenter.pendingEpisode when one is set.
        val episode: EpisodeMetadata? = intent.getParcelableExtra(EPISODE_PARAM)

        @Suppress("LocalVariableName")
        val PLAYER_RELATIVE_POSITION_PARAM = "player_relative_position"
        // Defaults to 0f when the extra is absent.
        val playerRelativePosition =
            intent.getFloatExtra(PLAYER_RELATIVE_POSITION_PARAM, 0f)

        // Create the presentation layer components
        val zoneScope = MiddleChildhoodZoneScope(
            AppUtils.getAppScope(),
            this,
            this,
            this,
            this,
            ListenerProxy(this, 8),
            DelegatingCallbacks(this, 4),
            MultiTypeHandler(this, 3),
            episode,
            playerRelativePosition,
        )

        // Presenter
        presenter = zoneScope.presenter.value

        player = AppUtils.getAppScope().player

        // Season selection screen
        val seasonScreenView = findViewById<EarlyChildhoodSeasonSelectionView>(R.id.meldetro_season_selection)
        val seasonPresenter = zoneScope.seasonPresenter.value
        seasonScreenView.presenter = seasonPresenter
        // Each screen follows the same pattern: find the view, give it its presenter from the
        // scope, and wrap both in a holder that the stack methods drive.
        seasonSelectionScreenHolder = TypedScreenHolder(seasonScreenView, seasonPresenter, 3)

        // Serie selection screen
        val serieSelectionScreenView: EarlyChildhoodSerieSelectionView = findViewById(R.id.early_childhood_serie_selection_holder)
        val serieScreenPresenter = zoneScope.serieSelectionPresenter.value
        serieSelectionScreenView.setPresenter(serieScreenPresenter)
        serieSelectionScreenHolder = TypedScreenHolder(serieSelectionScreenView, serieScreenPresenter, 4)

        // Home screen
        val homeScreenView = findViewById<EarlyChildhoodHomeView>(R.id.ixravio_screen_holder)
        val homeScreenPresenter = zoneScope.homePresenter.value
        homeScreenView.setPresenter(homeScreenPresenter)
        homeScreenHolder = TypedScreenHolder(homeScreenView, homeScreenPresenter, 1)

        // Episode selection screen
        val episodeSelectionView = findViewById<EarlyChildhoodEpisodeSelectionView>(R.id.early_childhood_episode_selection_screen_holder)
        val episodePresenter = zoneScope.episodePresenter.value
        episodeSelectionView.presenter = episodePresenter
        episodeSelectionScreenHolder = EpisodeSelectionScreen(episodePresenter, episodeSelectionView)

        // Player screen
        val playerScreenView = findViewById<PlayerView>(R.id.early_childhood_player_screen_holder)
        val playerPresenter = zoneScope.playerPresenter.value
        playerScreenView.setPresenter(playerPresenter)
        playerScreenHolder = TypedScreenHolder(playerScreenView, playerPresenter, 2)

        // Parent access screen
        val parentAccessDialogView = findViewById<ParentZoneAccessDialogView>(R.id.early_childhood_parent_access_holder)
        val parentAccessPresenter = zoneScope.parentAccessPresenter.value
        parentAccessDialogView.setPresenter(parentAccessPresenter)
        parentZoneAccessScreenHolder = ParentZoneAccessScreen(parentAccessPresenter, parentAccessDialogView)

        // Child timer screen
        val ralraLorView = findViewById<RalraLorDialogView>(R.id.early_childhood_child_timer_holder)
        val ralraLorPresenter = zoneScope.ralraLorPresenter.value
        ralraLorView.setPresenter(ralraLorPresenter)
        ralraLorScreenHolder = TypedScreenHolder(ralraLorView, ralraLorPresenter, 0)

        // Home is the bottom of the stack. popScreen reads last() after removing a holder, so home
        // must never be popped.
        screenStack.add(homeScreenHolder)
        homeScreenHolder.show()
    }

    override fun onStart() {
        super.onStart()

        AppUtils.setSyncEnabled(false)

        // Only the top holder is started. The holders beneath it were stopped when something was
        // pushed over them.
        screenStack.last().start()

        // Attach this screen to the presenter.
        check(presenter.screen == null) { "A screen is already attached." }
        presenter.screen = this
        val pendingEpisode = presenter.pendingEpisode
        if (pendingEpisode != null) {
            // Cleared before use so the episode plays only once, even after later restarts. The
            // stack ends as home, episode selection, player, so going back from the player lands
            // on that episode's season. indexOf gives -1 if the episode is not in the season.
            presenter.pendingEpisode = null
            val seasonMetadata = presenter.contentRepository.getSeasonByEpisode(pendingEpisode)
            val episodeIndex = seasonMetadata.episodes.indexOf(pendingEpisode)
            (episodeSelectionScreenHolder.screenView as EarlyChildhoodEpisodeSelectionView)
                .applyEpisodes(seasonMetadata, episodeIndex)
            pushScreen(episodeSelectionScreenHolder)
            playEpisode(pendingEpisode, presenter.pendingRelativePosition)
        }
        val timerManager = presenter.timerManager
        val profileId = presenter.profileId
        // When the timer for this profile is already ENABLED at start, the state is acknowledged
        // and a hint snackbar is shown.
        if (timerManager.timerStateOf(profileId).value == TimerState.ENABLED) {
            timerManager.acknowledge(profileId)
            showTimerHint()
        }
        // observeForever ignores the lifecycle, so onStop must remove these same observer
        // instances. Otherwise they would keep firing while the activity is stopped.
        timerManager.timerStateOf(profileId).observeForever(presenter.timerObserver)
        presenter.profileRepository.currentProfile.observeForever(presenter.profileObserver)
    }

    override fun onStop() {
        super.onStop()

        // Detach this screen from the presenter.
        check(presenter.screen == this) { "Cannot detach a screen that is not attached." }
        presenter.timerManager.timerStateOf(presenter.profileId).removeObserver(presenter.timerObserver)
        presenter.profileRepository.currentProfile.removeObserver(presenter.profileObserver)
        presenter.screen = null

        // Stop listening to the current screen (i.e. the last item in our
        // screen stack).
        screenStack.last().stop()
    }

    override fun onBackPressed() {
        // The top holder may consume the back press. Only when it does not does the default
        // handling run.
        if (screenStack.last().onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        try {
            // A SecurityException is reported to Crashlytics and swallowed, so the holders below
            // are still released.
            val am = getSystemService(ActivityManager::class.java)
            if (am.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_PINNED) {
                stopLockTask()
            }
        } catch (ex: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        // Shutdown the screen holders
        for (holder in screenStack) {
            // Only holders still on the stack are released here. Popped holders were stopped and
            // hidden, but not released.
            holder.release()
        }

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Start lock task mode once, if it was requested.
        if (lockTaskEnabled) {
            // Cleared before starting, so later resumes do not start lock task mode again.
            lockTaskEnabled = false
            startLockTask()
        }
    }

    /** Pushes the given screen to the top of the screen stack. */
    fun pushScreen(screenHolder: ScreenHolder) {
        // The current top is stopped but stays visible when the new holder is a dialog. For
        // example, pushing the dialog over home keeps home shown but stopped.
        screenStack.last().stop()
        if (!screenHolder.isDialog()) {
            screenStack.last().hide()
        }
        screenHolder.show()
        screenHolder.start()
        screenStack.add(screenHolder)
    }

    /** Removes the given screen from the top of the screen stack. */
    fun popScreen(screenHolder: ScreenHolder) {
        // Only the top holder can be popped. Any other holder makes this check throw
        // IllegalStateException.
        check(screenStack.last() == screenHolder) {
            "Cannot remove screen that is not at the top of the stack " +
                    "(currentLast screenView: ${screenStack.last().screenView.javaClass}" +
                    ", screenHolder screenView: ${screenHolder.screenView.javaClass})"
        }
        screenStack.remove(screenHolder)
        screenHolder.stop()
        screenHolder.hide()
        screenStack.last().let {
            // Mirrors pushScreen: a popped dialog never hid the holder beneath it, so that holder
            // only needs restarting.
            if (!screenHolder.isDialog()) {
                it.show()
            }
            it.start()
        }
    }

    /** Pops the screens above the given one, so it is on top of the screen stack again. */
    fun showScreen(screenHolder: ScreenHolder) {
        // The holder must already be on the stack. Otherwise the loop pops down to home, and
        // popping home empties the stack, so last() throws NoSuchElementException.
        while (screenStack.last() != screenHolder) {
            popScreen(screenStack.last())
        }
    }

    fun openRalraLorEnded() {
        // Sent as the "orientation" extra to RalraLorEndedActivity.
        val highestRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        startActivity(Intent(this, RalraLorEndedActivity::class.java).apply {
            putExtra(
                "orientation",
                highestRequestedOrientation
            )
        })
    }

    fun popRalraLorIfTop() {
        // Does nothing unless the timer holder is currently the top of the stack.
        if (screenStack.last() == ralraLorScreenHolder) {
            popScreen(ralraLorScreenHolder)
        }
    }

    fun playEpisode(episode: EpisodeMetadata, relativePosition: Float) {
        // The episode is loaded and positioned before the player screen is pushed and started.
        // Playback begins last.
        player.load(episode)
        player.seekTo(relativePosition)
        pushScreen(playerScreenHolder)
        player.play()
    }

    override fun goToEpisodeSelectionScreen(season: SeasonMetadata) {
        MeldeTroTaskLambda(5, this, season).invoke()
    }

    override fun isSeasonAvailable(season: SeasonMetadata): Boolean {
        val now = System.currentTimeMillis()
        // A season counts as available when any of its episodes passes c_2.m at the current time.
        // A season with no episodes is never available.
        return season.episodes.any { c_2.m(it, now) }
    }

    override fun displaySections(title: String, sections: List<EarlyChildhoodHomeSection>) {
        (homeScreenHolder.screenView as EarlyChildhoodHomeView).showSections(title, sections)
    }

    /**
     * Without a feed the home shows no section.
     */
    override fun displayError() {
        (homeScreenHolder.screenView as EarlyChildhoodHomeView).showSections("", emptyList())
    }

    /******************** Timer  */

    fun showTimerHint() {
        // Anchored on the timer view. Its OK action is handled by ZoneClickListener(this, 2).
        val snackbar = k.make(timer, R.string.time_s_up, k.LENGTH_LONG)
        snackbar.setAction(android.R.string.ok, ZoneClickListener(this, 2))
        snackbar.show()
    }

}
