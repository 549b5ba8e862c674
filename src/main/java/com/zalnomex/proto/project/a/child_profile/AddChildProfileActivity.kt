/*
 * Hosts the child profile form and serves as the avatar picker host. The fragment asks this
 * activity for the dialog, and the pick is pushed into the view model taken from the app scope
 * before the dialog is dismissed.
 */
package com.zalnomex.proto.project.a.child_profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.childprofile.AvatarPickerRequester
import app.childprofile.avatar.AvatarSelectionListener
import app.childprofile.avatar.ChildProfileViewModel
import app.childprofile.avatar.ChooseAvatarFragment
import app.profile.ChildProfileAvatar
import app.util.AppUtils

/**
 * Adds a child profile from the zone selection screen: hosts [AddChildProfileFragment].
 */
class AddChildProfileActivity : AppCompatActivity(), AvatarPickerRequester, AvatarSelectionListener {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // After recreation the fragment manager restores the fragment, so adding it again would stack
    // a second form.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction()
        .replace(android.R.id.content, AddChildProfileFragment())
        .commit()
    }
  }

  override fun showChooseAvatarDialog() {
    val bundle = Bundle().apply {
      // The key is present but holds null, so the dialog gets no existing profile.
      putParcelable("extra-child-profile", null)
    }
    ChooseAvatarFragment().apply {
      arguments = bundle
    }.show(supportFragmentManager, "ChooseAvatarDialogFragment")
  }

  /**
   * The tag used here must match the one used in show; if no dialog is found under it, the cast to
   * DialogFragment throws.
   */
  override fun onAvatarSelected(avatar: ChildProfileAvatar) {
    (AppUtils.getAppScope().consentManager.value as ChildProfileViewModel).avatarLiveData.value = avatar
    (supportFragmentManager.findFragmentByTag("ChooseAvatarDialogFragment") as DialogFragment)
      .dismiss()
  }
}
