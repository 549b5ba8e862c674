/*
 * Runs the first child-profile creation flow. A presenter is created in onCreate and is attached
 * as the screen only between onStart and onStop. The activity also serves as avatar picker
 * requester and listener: it opens ChooseAvatarFragment as a dialog and pushes the chosen avatar
 * into the presenter's view model. When the presenter asks for it, the activity hands off to
 * ZoneSelectionActivity and finishes.
 */
package com.zalnomex.proto.project.a.onboarding

import com.zalnomex.proto.project.a.R
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.childprofile.avatar.AvatarSelectionListener
import app.childprofile.avatar.ChooseAvatarFragment
import app.childprofile.AvatarPickerRequester
import com.zalnomex.proto.project.a.child_profile.AddChildProfileFragment
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import onboardingflow.OnBoardingPresenter
import onboardingflow.OnBoardingScreen
import app.profile.ChildProfileAvatar
import app.util.AppUtils
import org.json.JSONObject

class OnBoardingActivity :
  OnBoardingScreen,
  AppCompatActivity(R.layout.activity_on_boarding),
  AvatarPickerRequester,
  AvatarSelectionListener {

  private lateinit var presenter: OnBoardingPresenter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val appScope = AppUtils.getAppScope()
    presenter = lazy { OnBoardingPresenter(appScope) }.value
    // Logged with an empty JSON payload each time the activity is created, including after
    // recreation.
    presenter.analytics.appEventLogger.sendActivityReport("profile_creation_displayed", JSONObject())
  }

  override fun onStart() {
    super.onStart()
    // check throws IllegalStateException if a previous screen was never detached.
    check(presenter.screen == null) { "A screen is already attached." }
    presenter.screen = this
  }

  override fun onStop() {
    super.onStop()
    check(presenter.screen == this) { "Cannot detach a screen that is not attached." }
    presenter.screen = null
  }

  override fun onBackPressed() {
    // While AddChildProfileFragment fills the container, back presses are swallowed. The home
    // button is routed here as well, so it is blocked in the same case.
    supportFragmentManager.findFragmentById(R.id.on_boarding_container).also {
      when (it) {
        is AddChildProfileFragment -> return
      }
    }
    super.onBackPressed()
  }

  override fun showChooseAvatarDialog() {
    val bundle = Bundle().apply {
      // A null profile under this key starts the avatar picker with no existing child profile.
      putParcelable("extra-child-profile", null)
    }
    ChooseAvatarFragment().apply {
      arguments = bundle
    }.show(supportFragmentManager, "ChooseAvatarDialogFragment")
  }

  override fun onAvatarSelected(avatar: ChildProfileAvatar) {
    // The dialog is found by the same tag used in showChooseAvatarDialog; the cast throws if no
    // fragment with that tag exists.
    presenter.viewModel.avatarLiveData.value = avatar
    (supportFragmentManager.findFragmentByTag("ChooseAvatarDialogFragment") as DialogFragment)
      .dismiss()
  }

  override fun navigateToZoneSelection() = (presenter.screen!! as OnBoardingActivity).run {
    // Both flags are true here. ParentZoneActivity passes false for the same keys when it
    // redirects.
    startActivity(Intent(this, ZoneSelectionActivity::class.java).apply {
      putExtra("start-app-animation-key", true)
      putExtra("display-add-new-profile-key", true)
    })
    // Finishing removes onboarding from the back stack, so back from zone selection does not
    // return here.
    finish()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        onBackPressed()
        return true
      }
      else -> {
        // If we got here, the user's action was not recognized.
        // Invoke the superclass to handle it.
        return super.onOptionsItemSelected(item)
      }
    }
  }
}
