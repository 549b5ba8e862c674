/*
 * Decides where a chosen child goes once the lock task choice arrives. onLockTaskSelected reads
 * the current profile that the dialogs set. If a pending episode is rated FROM_7 and the child
 * lacks the content age rating 7 flag, it shows an alert and stays. Otherwise launchZone finishes
 * the activity's affinity, starts the early or middle childhood zone with the lock task flag,
 * player position and episode, and logs the redirection. ChildSelectionScreen must set screen,
 * episode and requestSource before these calls.
 */
package childselection

import com.zalnomex.proto.project.a.R
import app.bralavik.analytics.AppStartSource
import app.bralavik.analytics.BralaVikAnalytics
import app.bralavik.analytics.ProfileZone
import android.content.Intent
import clicks.ContextClickListener
import com.zalnomex.proto.project.a.child_zone.early_childhood_zone.EarlyChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity
import episodes.EpisodeMetadata
import app.feed.DialogButtonListener
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import rating.AgeRating
import season.SeasonRepository

class MeldeTroPresenter(
    childProfileManager: ChildProfileManager,
    seasonRepository: SeasonRepository,
    eventSender: BralaVikAnalytics
) {

    val childProfileManager: ChildProfileManager
    val seasonRepository: SeasonRepository
    val eventSender: BralaVikAnalytics

    // Screen attached by the activity
    var screen: PlayerScreen? = null

    // Episode to open in the zone, if any
    var episode: EpisodeMetadata? = null

    // Lock task state
    var lockTask = false

    /**
     * launchZone reads this, so showChildSelectionDialog must run first or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var requestSource: AppStartSource

    fun launchZone(
        childProfile: ChildProfile,
        lockTask: Boolean,
        playerRelativePosition: Float
    ) {
        // Episode to start playing in the zone
        val episode = episode

        // Zone reported to the analytics once it is opened
        val zone: ProfileZone
        // The zone is chosen by the navigation flag, not the content flag checked in
        // onLockTaskSelected; a child without navigation rating 7 goes to the early zone.
        if (!childProfile.isNavigationAgeRating7Available) {
            // Start Early childhood zone activity
            val activity = screen!! as ChildSelectionScreen
            // finishAffinity closes this activity and those below it with the same affinity before
            // the zone is started from it.
            activity.finishAffinity()
            val intent = Intent(
                activity,
                EarlyChildhoodZoneActivity::class.java
            )
            // Lock task state
            intent.putExtra("lock_task", lockTask)
            // Player relative position
            intent.putExtra("player_relative_position", playerRelativePosition)
            // Episode in case a player has to be started
            if (episode != null) {
                // Only added when an episode is pending, so a zone opened directly receives no
                // episode extra.
                intent.putExtra("episode", episode)
            }
            activity.startActivity(intent)
            zone = ProfileZone.EARLY
        } else {
            // Start Middle childhood zone activity
            val activity = screen!! as ChildSelectionScreen
            activity.finishAffinity()
            val intent = Intent(
                activity,
                MiddleChildhoodZoneActivity::class.java
            )
            // Lock task state
            intent.putExtra("lock_task", lockTask)
            // Player relative position
            intent.putExtra("player_relative_position", playerRelativePosition)
            // Episode in case a player has to be started
            if (episode != null) {
                intent.putExtra("episode", episode)
            }
            activity.startActivity(intent)
            zone = ProfileZone.MIDDLE
        }
        val eventSender = eventSender
        val source = requestSource
        // Runs after either branch, pairing the source set in showChildSelectionDialog with the
        // zone just opened.
        eventSender.logParentalRedirection(source, zone)
    }

    fun onLockTaskSelected(lockTask: Boolean) {
        this.lockTask = lockTask
        val presenter = childProfileManager
        // The cast throws if no profile is current; both dialogs set one before calling here.
        val childProfile = presenter.currentProfile.value as ChildProfile
        // Without an episode the zone is opened directly
        val episode = episode
        if (episode == null) {
            // Every launch path here passes 0.0f as the player position.
            launchZone(childProfile, lockTask, 0.0f)
        } else {
            val episodeAgeRating = seasonRepository.findSeason(episode).ageRating
            // Only FROM_7 episodes are gated; any other rating launches the zone directly.
            if (episodeAgeRating == AgeRating.FROM_7) {
                if (!childProfile.isContentAgeRating7Available) {
                    // Show a dialog instead of opening the zone
                    val activity = screen!! as ChildSelectionScreen
                    // The alert is built on the attached activity and launches no zone itself;
                    // what follows depends on its two button listeners.
                    val builder = com.google.android.material.dialog.MaterialAlertDialogBuilder(activity)
                    val string = activity.resources.getString(R.string.age_rating_7_dialog_title)
                    builder.setTitle(string)

                    val string1 = activity.resources.getString(R.string.age_rating_7_dialog_message)
                    builder.setMessage(string1)

                    val string2 = activity.resources.getString(R.string.age_rating_7_dialog_button_positive)
                    val listener = DialogButtonListener(1)
                    builder.setPositiveButton(string2, listener)

                    val string3 = activity.resources.getString(R.string.age_rating_7_dialog_button_negative)
                    val negativeListener = ContextClickListener(activity, 2)

                    builder.setNegativeButton(string3, negativeListener)
                    builder.show()
                } else {
                    launchZone(childProfile, lockTask, 0.0f)
                }
            } else {
                launchZone(childProfile, lockTask, 0.0f)
            }
        }
    }

    /**
     * Although placed last, this block runs during construction, so the vals declared above are
     * assigned before any method can read them.
     */
    init {
        this.childProfileManager = childProfileManager
        this.seasonRepository = seasonRepository
        this.eventSender = eventSender
    }
}
