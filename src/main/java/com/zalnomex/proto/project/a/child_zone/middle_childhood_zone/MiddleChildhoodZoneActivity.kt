/*
 * Runs the middle childhood zone screen. onCreate builds a MiddleChildhoodZoneScope from the app
 * scope, the launching intent's episode and position, and handler objects given this activity. It
 * then either sends the user to zone selection or inflates the layout and binds each overlay view
 * (parent access, ralraLor, season, category, serie details, player) to a presenter read from the
 * scope. onStart and onStop attach and detach the main MeldeTroPresenter, with this activity as
 * its MeldeTroView, plus the presenters of four overlays when their views are visible. Back
 * presses go to the first visible overlay, and lock task mode can be started on the first resume
 * and is stopped on destroy.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_zone

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat as F
import app.meldetro.categorydetails.CategoryDetailsPresenter
import app.meldetro.timer.RalraLorContract
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.child_zone.child_timer.RalraLorDialogView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_category_details.MiddleChildhoodCategoryDetailsView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.SeasonDetailsView
import com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details.MiddleChildhoodSerieDetailsView
import com.zalnomex.proto.project.a.child_zone.player.PlayerView
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import app.activity.ScreenSetup
import episodes.EpisodeMetadata
import androidx.appcompat.app.AppCompatActivity as g_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.picker.InsetsPaddingListener
import app.parentzone.access.ParentAccessPresenter
import playback.Player
import playercontrols.PlayerPresenter
import meldetro.seasondetails.SeasonDetailsPresenter
import ui.seasons.SerieDetailsPresenter
import app.util.AppUtils
import app.meldetro.MeldeTroAccessCallbacks
import app.meldetro.MeldeTroClickListener
import app.meldetro.MeldeTroPlayerCallbacks
import app.meldetro.MeldeTroPresenter
import app.meldetro.MeldeTroView
import app.meldetro.MeldeTroViewHandler
import app.child.screens.MiddleChildhoodZoneScope

class MiddleChildhoodZoneActivity : g_2(), MeldeTroView {
    lateinit var parentZoneAccessPresenter: ParentAccessPresenter

    lateinit var ralraLorPresenter: RalraLorContract

    lateinit var presenter: MeldeTroPresenter

    lateinit var playerPresenter: PlayerPresenter

    lateinit var serieDetailsPresenter: SerieDetailsPresenter

    lateinit var seasonDetailsPresenter: SeasonDetailsPresenter

    lateinit var categoryDetailsPresenter: CategoryDetailsPresenter
    /**
     * Each view is stored twice, and onCreate assigns the same instance to both names. The Screen
     * name is what attach and detach receive, while the ScreenView name is the one whose
     * visibility is checked.
     */
    lateinit var parentZoneAccessScreen: ParentZoneAccessDialogView
    lateinit var parentZoneAccessScreenView: ParentZoneAccessDialogView
    lateinit var playerScreen: PlayerView
    lateinit var playerScreenView: PlayerView
    lateinit var serieDetailsScreen: MiddleChildhoodSerieDetailsView
    lateinit var serieDetailsScreenView: MiddleChildhoodSerieDetailsView
    lateinit var categoryDetailsScreen: MiddleChildhoodCategoryDetailsView
    lateinit var categoryDetailsScreenView: MiddleChildhoodCategoryDetailsView
    lateinit var seasonDetailsScreen: SeasonDetailsView
    lateinit var seasonDetailsScreenView: SeasonDetailsView
    lateinit var ralraLorScreen: RalraLorDialogView
    lateinit var ralraLorScreenView: RalraLorDialogView

    lateinit var scope: MiddleChildhoodZoneScope

    lateinit var overlayView: View

    lateinit var titleText: TextView

    lateinit var childAvatar: ImageView

    lateinit var sessionTracker: Player
    /**
     * Set from the lock_task intent extra in onCreate, defaulting to false, and cleared by
     * onResume right before it starts lock task.
     */
    var lockTaskRequested = false

    /**
     * A null name clears both the title text and the avatar image, and the avatar argument is then
     * ignored. Any non-null name, even an empty one, is shown together with the avatar resource.
     */
    override fun setChildNameAndAvatarOrClear(name: String?, avatar: Int) {
        if (name == null) {
            titleText.text = null
            childAvatar.setImageDrawable(null)
        } else {
            titleText.text = name
            childAvatar.setImageResource(avatar)
        }
    }

    override fun playAvatarAnimation() {
        // Shows the time_exhaust_template string for a long duration, made from the avatar view.
        // Its OK action uses a MeldeTroClickListener given this activity and 1, where the change
        // zone view's listener gets 0.
        val snackbar = Snackbar.make(childAvatar, R.string.time_exhaust_template, Snackbar.LENGTH_LONG)
        snackbar.setAction(android.R.string.ok, MeldeTroClickListener(this, 1))
        snackbar.show()
    }

    /**
     * Checks overlays in a fixed order: player, serie details, season details, category details,
     * parent access, ralraLor. Only the first visible one gets the press, and the method then
     * returns. For example, with both the player and serie details visible, only
     * playerPresenter.onBackPressed runs. The default back handling runs only when none of these
     * views is visible.
     */
    override fun onBackPressed() {
        if (playerScreenView.visibility == View.VISIBLE) {
            playerPresenter.onBackPressed()
            return
        }
        if (serieDetailsScreenView.visibility == View.VISIBLE) {
            serieDetailsPresenter.closeSerieDetails()
            return
        }
        if (seasonDetailsScreenView.visibility == View.VISIBLE) {
            seasonDetailsPresenter.closeCategoryDetails()
            return
        }
        if (categoryDetailsScreenView.visibility == View.VISIBLE) {
            categoryDetailsPresenter.closeCategoryDetails()
            return
        }
        if (parentZoneAccessScreenView.visibility == View.VISIBLE) {
            parentZoneAccessPresenter.goBack()
            return
        } else if (ralraLorScreenView.visibility == View.VISIBLE) {
            ralraLorPresenter.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra gives a null episode and a relative position of 0, and both values go
        // straight into the scope.
        val initialEpisode = intent.getParcelableExtra<EpisodeMetadata>("episode")
        val initialPosition = intent.getFloatExtra("player_relative_position", 0f)
        // The scope and its handlers are built before super.onCreate and before the profile check,
        // so the scope field is set even on the redirect path.
        scope = MiddleChildhoodZoneScope(
            scope = AppUtils.getAppScope(),
            viewHandler = MeldeTroViewHandler(this),
            playerCallbacks = MeldeTroPlayerCallbacks(this),
            accessCallbacks = MeldeTroAccessCallbacks(this),
            seasonDetailsViewHandler = MeldeTroViewHandler(this),
            seasonDetailsPlayerCallbacks = MeldeTroPlayerCallbacks(this),
            seasonDetailsAccessCallbacks = MeldeTroAccessCallbacks(this),
            playerViewHandler = MeldeTroViewHandler(this),
            initialEpisode = initialEpisode,
            initialRelativePosition = initialPosition
        )
        super.onCreate(savedInstanceState)
        // When the current profile id equals default_child_profile_id, the activity opens
        // ZoneSelectionActivity with both extras set to false and finishes without inflating its
        // layout. Finishing inside onCreate makes Android skip onStart, onResume and onStop, so
        // the view fields left unassigned on this path are never read there; onDestroy still runs.
        if (AppUtils.getAppScope().firestoreRepository.currentProfile.value.id == "default_child_profile_id") {
            val intent = Intent(this, ZoneSelectionActivity::class.java)
            intent.putExtra("start-app-animation-key", false)
            intent.putExtra("display-add-new-profile-key", false)
            startActivity(intent)
            finish()
        } else {
            ScreenSetup.enable(this)
            setContentView(R.layout.activity_middle_childhood_zone)
            lockTaskRequested = intent.getBooleanExtra("lock_task", false)
            sessionTracker = scope.serviceContainer.player
            presenter = scope.meldeTroPresenter.value
            val parentZoneAccessScreenView_AlarmUpdate: ParentZoneAccessDialogView = findViewById(R.id.container_parent_zone_access_dialog)
            val ralraLorDialog: RalraLorDialogView = findViewById(R.id.container_child_timer_dialog)
            val seasonDetailsView: SeasonDetailsView = findViewById(R.id.container_season_details)
            val categoryDetailsView: MiddleChildhoodCategoryDetailsView = findViewById(R.id.container_category_details)
            val serieDetailsView: MiddleChildhoodSerieDetailsView = findViewById(R.id.container_serie_details)
            val playerView: PlayerView = findViewById(R.id.container_player)
            val changeZoneView: View = findViewById(R.id.change_channel_clickable_view)
            changeZoneView.setOnClickListener(MeldeTroClickListener(this, 0))
            overlayView = findViewById(R.id.overlay_view)
            titleText = findViewById(R.id.zone_title)
            childAvatar = findViewById(R.id.zone_child_photo)
            val footer: View = findViewById(R.id.footer)
            // Pads the footer by the window insets
            F.setOnApplyWindowInsetsListener(footer, InsetsPaddingListener(true, 2))
            val bottomNavigationView: BottomNavigationView = findViewById(R.id.navigation)
            val navController = androidx.navigation.Navigation.findNavController(this, R.id.nav_host_fragment)
            androidx.navigation.ui.NavigationUI.setupWithNavController(bottomNavigationView, navController)
            // Passing null removes the item icon tint, so the navigation icons are drawn in their
            // own colors.
            bottomNavigationView.setItemIconTintList(null)
            parentZoneAccessPresenter = scope.parentAccessPresenter.value
            parentZoneAccessScreen = parentZoneAccessScreenView_AlarmUpdate
            parentZoneAccessScreenView = parentZoneAccessScreenView_AlarmUpdate
            parentZoneAccessScreenView_AlarmUpdate.setPresenter(parentZoneAccessPresenter)
            ralraLorPresenter = scope.ralraLorPresenter.value
            ralraLorScreen = ralraLorDialog
            ralraLorScreenView = ralraLorDialog
            ralraLorDialog.setPresenter(ralraLorPresenter)
            seasonDetailsPresenter = scope.seasonDetailsPresenter.value
            seasonDetailsScreen = seasonDetailsView
            seasonDetailsScreenView = seasonDetailsView
            seasonDetailsView.setPresenter(seasonDetailsPresenter)
            categoryDetailsPresenter = scope.categoryDetailsPresenter.value
            categoryDetailsScreen = categoryDetailsView
            categoryDetailsScreenView = categoryDetailsView
            categoryDetailsView.setPresenter(categoryDetailsPresenter)
            serieDetailsPresenter = scope.serieDetailsPresenter.value
            serieDetailsScreen = serieDetailsView
            serieDetailsScreenView = serieDetailsView
            serieDetailsView.setPresenter(serieDetailsPresenter)
            playerPresenter = scope.playerPresenter.value
            playerScreen = playerView
            playerScreenView = playerView
            playerView.setPresenter(playerPresenter)
        }
    }

    override fun onStart() {
        super.onStart()
        // Sync is switched off through AppUtils on every start. Only the player, parent access,
        // ralraLor and serie details presenters are attached here, and each only if its view is
        // visible at this moment. The main presenter is attached last.
        AppUtils.setSyncEnabled(false)
        if (playerScreenView.visibility == View.VISIBLE) {
            playerPresenter.attach(playerScreen)
        }
        if (parentZoneAccessScreenView.visibility == View.VISIBLE) {
            parentZoneAccessPresenter.attach(parentZoneAccessScreen)
        }
        if (ralraLorScreenView.visibility == View.VISIBLE) {
            ralraLorPresenter.attach(ralraLorScreen)
        }
        if (serieDetailsScreenView.visibility == View.VISIBLE) {
            serieDetailsPresenter.attach(serieDetailsScreen)
        }
        presenter.attach(this)
    }

    override fun onStop() {
        super.onStop()
        // The main presenter is detached first. After that, the same four overlay presenters are
        // each detached only if their view is visible at stop time.
        presenter.detach(this)
        if (playerScreenView.visibility == View.VISIBLE) {
            playerPresenter.detach(playerScreen)
        }
        if (parentZoneAccessScreenView.visibility == View.VISIBLE) {
            parentZoneAccessPresenter.detach(parentZoneAccessScreen)
        }
        if (ralraLorScreenView.visibility == View.VISIBLE) {
            ralraLorPresenter.detach(ralraLorScreen)
        }
        if (serieDetailsScreenView.visibility == View.VISIBLE) {
            serieDetailsPresenter.detach(serieDetailsScreen)
        }
    }

    override fun onDestroy() {
        try {
            // Lock task is stopped only when the ActivityManager reports state 2. A
            // SecurityException from this is recorded to Crashlytics rather than thrown, so
            // super.onDestroy still runs.
            val manager = getSystemService(ActivityManager::class.java)
            if (manager.lockTaskModeState == 2) {
                stopLockTask()
            }
        } catch (e: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Because the flag is cleared before startLockTask, lock task is started at most once per
        // activity instance, and later resumes skip it.
        if (lockTaskRequested) {
            lockTaskRequested = false
            startLockTask()
        }
    }
}
