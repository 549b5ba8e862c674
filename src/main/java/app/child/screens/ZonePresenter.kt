/*
 * Drives the early childhood zone screen. It holds the pending episode and its start position, a
 * main-thread Handler with a Runnable that shows the timer hint, and two LiveData observers. The
 * timer observer opens the timer-ended screen only when the state is ENDED and the player is not
 * active, and it needs player.status to hold a value. The profile observer leaves the zone when
 * the active profile's id differs from the id read at construction. Both observers and the
 * runnable cast screen to EarlyChildhoodZoneActivity, so screen must be set to that activity
 * before any of them runs.
 */
package app.child.screens

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import app.observers.MeldeTroLimitTimerManager
import app.observers.TimerState
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import episodes.EpisodeMetadata
import playback.Player
import season.SeasonRepository

/**
 * Presenter of the early childhood zone. [pendingEpisode] is played at [pendingRelativePosition]
 * when the zone starts; the timer of the child is followed while a screen is attached.
 */
class ZonePresenter(
    val profileRepository: ChildProfileManager,
    val timerManager: MeldeTroLimitTimerManager,
    val contentRepository: SeasonRepository,
    val player: Player,
    var pendingEpisode: EpisodeMetadata?,
    val pendingRelativePosition: Float,
) {
    /**
     * The observers and timerTask read this when they run, not when they are created, so it can be
     * attached after construction.
     */
    var screen: ZoneScreenCallbacks? = null

    val view: ZoneScreenCallbacks? get() = screen

    /** Runs the zone's delayed tasks on the main thread. */
    val scheduler = Handler(Looper.getMainLooper())

    /** Shows the time's-up hint again while it waits in [scheduler]. */
    val timerTask = Runnable { (screen as EarlyChildhoodZoneActivity).showTimerHint() }

    /** Read once: the zone is left when the child changes. */
    val profileId: String = profileRepository.currentProfile.value.id

    /**
     * An ended timer opens the timer-ended screen, unless the player still plays.
     */
    val timerObserver = Observer<TimerState> { state ->
        if (state == TimerState.ENDED && !player.status.value!!.isActive()) {
            (screen as EarlyChildhoodZoneActivity).openRalraLorEnded()
        }
    }

    /**
     * Another child becoming the active profile leaves the zone for the zone selection, as when
     * the zone opens without a child.
     */
    val profileObserver = Observer<ChildProfile> { profile ->
        if (profile.id != profileId) {
            // The activity is both the context of the Intent and the one that starts it.
            val activity = screen as EarlyChildhoodZoneActivity
            val intent = Intent(activity, ZoneSelectionActivity::class.java)
            intent.putExtra("start-app-animation-key", false)
            intent.putExtra("display-add-new-profile-key", false)
            activity.startActivity(intent)
            // finish runs after startActivity, so the zone leaves the back stack and Back cannot
            // return to it.
            activity.finish()
        }
    }
}
