/*
 * The parent zone screen, with bottom-tab navigation through a NavController and buttons for zone
 * selection and the store. If the current profile is the default placeholder, it redirects to
 * ZoneSelectionActivity and finishes. Otherwise it builds a SessionController whose presenter is
 * attached between onStart and onStop. On each start it also resets running child timers, may
 * offer resume episodes, and listens for user and destination changes. Selections from the
 * child-selection and resume dialogs go through the inherited childSelectionPresenter.
 */
package com.zalnomex.proto.project.a.parent_zone

import com.zalnomex.proto.project.a.R
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.ViewCompat
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import childselection.ChildSelectionDialogFragment
import childselection.ChildSelectionScreen
import app.bralavik.analytics.AppStartSource
import app.profile.ChildProfile
import app.resume.ResumeEpisode
import java.util.concurrent.TimeUnit
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import app.picker.InsetsPaddingListener
import app.observers.TimerState
import app.parentzone.presenter.ParentZoneClickListener
import app.parentzone.presenter.ParentZoneNavigationListener
import app.parentzone.presenter.ParentZonePresenter
import app.parentzone.presenter.ParentZoneView as ParentZoneScreen
import parent.resumeepisode.ResumeEpisodeDialogFragment.Callback as ResumeEpisodeCallback
import parent.resumeepisode.ResumeEpisodeDialogFragment
import app.session.SessionController
import app.util.AppUtils

class ParentZoneActivity :
  ChildSelectionScreen(),
  ParentZoneScreen,
  ResumeEpisodeCallback {

  lateinit var scope: SessionController
  lateinit var parentZonePresenter: ParentZonePresenter
  private lateinit var profileImage: ImageView
  lateinit var topTitle: TextView
  lateinit var goToStore: View
  private lateinit var bottomNavigationView: BottomNavigationView
  private lateinit var navController: NavController

  private val destinationListener: NavController.OnDestinationChangedListener =
      ParentZoneNavigationListener(this)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Returning right after finish() in onCreate is enough, because Android then skips onStart and
    // onStop, so the lateinit fields set below are never read.
    if (AppUtils.getAppScope().firestoreRepository.currentProfile.value.id == "default_child_profile_id") {
      startActivity(Intent(this, ZoneSelectionActivity::class.java).apply {
        putExtra("start-app-animation-key", false)
        putExtra("display-add-new-profile-key", false)
      })
      finish()
      return
    }
    // The layout draws behind the system bars; the insets listener on the profile button adds
    // padding to keep it clear of them.
    WindowCompat.setDecorFitsSystemWindows(window, false)

    scope = SessionController(appScope = AppUtils.getAppScope())
    setContentView(R.layout.activity_parent_zone)

    parentZonePresenter = scope.presenter

    findViewById<View>(R.id.zone_selection_buttong)
      .setOnClickListener(ParentZoneClickListener(this, 0))
    findViewById<View>(R.id.child_profile_button).also {
      ViewCompat.setOnApplyWindowInsetsListener(
        it,
        InsetsPaddingListener(true, 2)
      )
    }
    profileImage = findViewById(R.id.child_profile_image)
    topTitle = findViewById(R.id.tap_to_choose_a_zone)
    goToStore = findViewById(R.id.store_icon)
    goToStore.setOnClickListener(ParentZoneClickListener(this, 1))
    bottomNavigationView = findViewById(R.id.bottom_navigation)
    navController = findNavController(R.id.nav_host_fragment)
    bottomNavigationView.setupWithNavController(navController)
    // A null tint list keeps the menu icons in their own drawable colours.
    bottomNavigationView.itemIconTintList = null
  }

  override fun onStart() {
    super.onStart()
    check(parentZonePresenter.view == null) { "A screen is already attached." }
    parentZonePresenter.view = this

    // The observer is registered forever, so onStop must remove the same timerCallback instance or
    // it keeps receiving updates.
    parentZonePresenter.authenticationManager.getCurrentUser().observeForever(
      parentZonePresenter.timerCallback
    )

    val timerManager = parentZonePresenter.meldeTroLimitTimerManager
    for (profile in parentZonePresenter.childProfileManager.profilesState.value) {
      val childProfileId = profile.id
      val profileState = timerManager.stateFor(childProfileId).value
      // Each profile whose timer is started or ended is reset on entry, and one snackbar is shown
      // per reset profile.
      if (profileState == TimerState.STARTED ||
        profileState == TimerState.ENDED) {
        timerManager.reset(childProfileId)
        Snackbar.make(
          bottomNavigationView,
          R.string.parent_zone_timer_deactivated,
          Snackbar.LENGTH_LONG
        ).show()
      }
    }

    // Resume episodes are offered only once
    val oneTimeCheckResumeManager = parentZonePresenter.oneTimeCheckResumeManager
    if (!oneTimeCheckResumeManager.resumeChecked) {
      // The flag is set before the list is read, so an empty list still uses up the one offer.
      oneTimeCheckResumeManager.resumeChecked = true
      val episodes = oneTimeCheckResumeManager.resumeEpisodeManager.resumeEpisodes
      if (episodes.isNotEmpty()) {
        ResumeEpisodeDialogFragment()
          .show(supportFragmentManager, "ResumeEpisodeDialogFragment")
      }
    }

    // Added here and removed in onStop, so destination changes are only handled while the screen
    // is visible.
    navController.addOnDestinationChangedListener(destinationListener)

    AppUtils.setSyncEnabled(isEnabled = true)
  }

  override fun onStop() {
    super.onStop()

    navController.removeOnDestinationChangedListener(destinationListener)

    check(parentZonePresenter.view == this) { "Cannot detach a screen that is not attached." }
    parentZonePresenter.authenticationManager.getCurrentUser().removeObserver(
      parentZonePresenter.timerCallback
    )
    parentZonePresenter.view = null
  }

  override fun showChildSelectionDialog(source: AppStartSource) {
    // The source is stored before the dialog is shown so the shared presenter has it when the
    // dialog uses it.
    childSelectionPresenter.requestSource = source
    ChildSelectionDialogFragment().show(supportFragmentManager, "ChildSelectionDialogFragment")
  }

  override fun showStoreButton(visible: Boolean) {
    goToStore.visibility = if (visible) View.VISIBLE else View.GONE
  }

  override fun onResumeEpisodeSelected(childProfile: ChildProfile, resumeEpisode: ResumeEpisode) {
    childSelectionPresenter.requestSource = AppStartSource.LISTEN_EPISODE
    childSelectionPresenter.episode = resumeEpisode.episode
    // The last argument is the playback fraction. The duration is treated as seconds and converted
    // to milliseconds. For example, 90000 ms into a 300 s episode gives 90000 / 300000 = 0.3.
    childSelectionPresenter.launchZone(
      childProfile,
      false,
      resumeEpisode.currentPositionInMs / TimeUnit.SECONDS.toMillis(resumeEpisode.episode.duration.toLong()).toFloat()
    )
  }

  private companion object {

    const val DEFAULT_ZERO = 0
  }
}
