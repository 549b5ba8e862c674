/*
 * Shows and hides overlay screens by toggling view layers held by the activity and attaching or
 * detaching their presenters. It also serves as the timer and event delegate. The player is driven
 * through the activity's sessionTracker, which is loaded and positioned before the player screen
 * attaches and started afterwards. Several methods cast presenters to concrete types to pass extra
 * state, so the activity must hold presenters of those types or a ClassCastException is thrown.
 */
package app.meldetro

import com.zalnomex.proto.project.a.R
import android.view.View
import app.meldetro.timer.RalraLorDelegate
import android.content.Intent
import app.child.screens.EventDelegate
import com.zalnomex.proto.project.a.child_zone.child_timer_ended.RalraLorEndedActivity
import app.bralavik.analytics.ContentSource
import app.parentzone.access.AccessMode
import app.parentzone.access.ParentZoneAccessPresenter
import app.series.SerieMetadata
import com.google.android.material.snackbar.Snackbar as MessageBar
import meldetro.seasondetails.SeasonDetailsPresenterImpl as SeasonDetailsPresenter2
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity
import episodes.EpisodeMetadata
import playercontrols.PlayerPresenter2
import season.SeasonMetadata
import ui.seasons.SerieDetailsPresenter2

/**
 * Contains the logic to show various screens on top of the current screen.
 */
class MeldeTroViewHandler(val activity: MiddleChildhoodZoneActivity) : RalraLorDelegate, EventDelegate {

    fun showParentZoneAccess() = with(activity) {
        parentZoneAccessScreenView.visibility = View.VISIBLE
        parentZoneAccessPresenter.attach(parentZoneAccessScreen)
        with(parentZoneAccessPresenter as ParentZoneAccessPresenter) {
            // The mode is assigned on every show, so a previous CHILD_TIMER mode set from the
            // player callbacks does not carry over here.
            accessMode = AccessMode.ACCESS_PARENT_ZONE
            updateTitle()
        }
    }

    /**
     * Episode and start position are set before the screen is attached, and play() comes last, so
     * playback begins only once the player screen is shown.
     */
    fun showPlayer(episode: EpisodeMetadata, relativePosition: Float) = with(activity) {
        sessionTracker.load(episode)
        // relativePosition is passed to seekTo unchanged.
        sessionTracker.seekTo(relativePosition)
        playerScreenView.visibility = View.VISIBLE
        (playerPresenter as PlayerPresenter2).attach(playerScreen)
        sessionTracker.play()
    }

    /** The episode the zone's player holds. */
    val playEpisode: EpisodeMetadata?
        get() = activity.sessionTracker.currentEpisode.value

    /**
     * Unlike openParentZone in the access callbacks, this does not finish the current activity, so
     * it stays on the back stack.
     */
    fun goToRalraLorEnded() = with(activity) {
        startActivity(Intent(this, RalraLorEndedActivity::class.java))
    }

    /**
     * Here the presenter attaches before the view becomes visible, and it takes the season and
     * source as attach arguments rather than as properties.
     */
    fun showSeasonDetails(season: SeasonMetadata, source: ContentSource) = with(activity) {
        (seasonDetailsPresenter as SeasonDetailsPresenter2).attach(seasonDetailsScreen, season, source)
        seasonDetailsScreenView.visibility = View.VISIBLE
    }

    /** A season is accessible when the user may play every one of its episodes. */
    fun isSeasonAccessible(season: SeasonMetadata): Boolean =
        activity.scope.serviceContainer.episodeAccessChecker.isSeasonAvailable(season)

    fun showSerieDetails(serieMetadata: SerieMetadata) = with(activity) {
        serieDetailsScreenView.visibility = View.VISIBLE
        with(serieDetailsPresenter as SerieDetailsPresenter2) {
            // The metadata must be assigned before attach so that the presenter already has it
            // when it attaches.
            this.serieMetadata = serieMetadata
            attach(serieDetailsScreen)
        }
    }

    /**
     * These are the same two steps that setTimerActive begins with.
     */
    override fun goBack() = with(activity) {
        ralraLorPresenter.detach(ralraLorScreen)
        ralraLorScreenView.visibility = View.INVISIBLE
    }

    override fun setTimerActive(animate: Boolean): Unit = with(activity) {
        ralraLorPresenter.detach(ralraLorScreen)
        ralraLorScreenView.visibility = View.INVISIBLE

        // true plays the avatar animation; false shows the same long message bar that the click
        // listener shows for a non-zero mode.
        when (animate) {
            true -> playAvatarAnimation()
            else -> MessageBar.make(
                    childAvatar as View, R.string.child_timer_started, MessageBar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Delegates unchanged to showSeasonDetails.
     */
    fun openSeason(season: SeasonMetadata, source: ContentSource) = showSeasonDetails(season, source)
}
