/*
 * Shows a locked-episode screen with close and continue buttons and an embedded parent-access
 * dialog view. onCreate pulls both presenters from Lazy values built from the app scope, wires the
 * button listeners and gives the dialog view its presenter. onStart makes this activity the
 * presenter's screen, and onStop clears it again; both steps check the current state and throw
 * IllegalStateException if a start or stop is unpaired. The parent-access presenter is attached or
 * detached alongside only while its view is visible. Back presses go to the parent-access flow
 * when it is shown, and otherwise close the activity.
 */
package com.zalnomex.proto.project.a.child_zone.episode_locked

import androidx.appcompat.app.AppCompatActivity as BaseActivity
import android.os.Bundle
import android.view.View
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView
import com.google.firebase.messaging.r
import telvero.EpisodeLockedClickListener
import telvero.EpisodeLockedPresenter
import telvero.EpisodeLockedScreen
import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentZoneAccessPresenter
import providers.ScopeDependencyProvider
import app.util.AppUtils

/**
 * Implements EpisodeLockedScreen so that the presenter can hold this activity as its screen from
 * onStart until onStop.
 */
class EpisodeLockedActivity : BaseActivity(R.layout.episode_locked_activity), EpisodeLockedScreen {
   lateinit var presenter: EpisodeLockedPresenter

   lateinit var parentAccessScreenView: ParentZoneAccessDialogView

   lateinit var parentAccessScreen: ParentZoneAccessDialogView

   lateinit var parentAccessPresenter: ParentAccessPresenter

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      val component = CustomApplication.Companion.component

      val appScope = AppUtils.getAppScope()
      // ScopeDependencyProvider receives this activity and 11, and both presenters below are read
      // from the result.
      val factory = r(appScope, ScopeDependencyProvider(this, 11))

      // The cast throws ClassCastException if the Lazy yields another type, and presenter must be
      // set here because onStart reads it unguarded.
      val presenter = (factory.e as Lazy<*>).value as EpisodeLockedPresenter
      this.presenter = presenter
      val closeButton = this.findViewById<View>(R.id.closeButton)
      // Each listener gets this activity plus an index, 0 for close and 1 for continue;
      // EpisodeLockedClickListener decides what each index does.
      closeButton.setOnClickListener(EpisodeLockedClickListener(this, 0))

      val continueButton = this.findViewById<View>(R.id.continueButton)
      continueButton.setOnClickListener(EpisodeLockedClickListener(this, 1))

      val parentAccessView = this.findViewById<View>(R.id.parentAccess)
      // The parentAccess view in the layout must be a ParentZoneAccessDialogView, or this cast
      // throws.
      val parentAccess = parentAccessView as ParentZoneAccessDialogView

      val value = (factory.d as Lazy<*>).value as ParentAccessPresenter
      this.parentAccessPresenter = value
      this.parentAccessScreen = parentAccess
      // Both fields refer to the same view: one is used for the visibility checks and the other is
      // passed to attach and detach.
      this.parentAccessScreenView = parentAccess
      parentAccess.setPresenter(value)
   }

   override fun onStart() {
      super.onStart()
      val presenter = this.presenter
      // Only one screen may be attached at a time, so a second onStart without an onStop in
      // between throws.
      if (presenter.screen != null) {
         throw IllegalStateException("A screen is already attached.".toString())
      } else {
         presenter.screen = this
         // The parent-access presenter is attached only if its view is visible at start, and
         // onStop repeats this same visibility test to decide whether to detach.
         if (this.parentAccessScreenView.visibility == View.VISIBLE) {
            val parentAccessPresenter = this.parentAccessPresenter
            (parentAccessPresenter as ParentZoneAccessPresenter).attach(this.parentAccessScreen)
         }
      }
   }

   override fun onStop() {
      super.onStop()
      val presenter = this.presenter
      // Detaching requires that this activity is the attached screen, so onStop without a matching
      // onStart throws.
      if (presenter.screen != this) {
         throw IllegalStateException("Cannot detach a screen that is not attached.".toString())
      } else {
         presenter.screen = null
         if (this.parentAccessScreenView.visibility == View.VISIBLE) {
            val parentAccessPresenter = this.parentAccessPresenter
            (parentAccessPresenter as ParentZoneAccessPresenter).detach(this.parentAccessScreen)
         }
      }
   }

   override fun onBackPressed() {
      // While the access dialog is visible, back moves that dialog's flow back through its
      // presenter's delegate instead of closing the screen.
      if (this.parentAccessScreenView.visibility == View.VISIBLE) {
         val parentAccessPresenter = this.parentAccessPresenter as ParentZoneAccessPresenter
         (parentAccessPresenter.delegate).goBack()
      } else {
         val presenter = this.presenter
         // The screen is set in onStart and cleared in onStop, so while the activity is started it
         // is this activity and finishing it closes this screen.
         val screen = presenter.screen!! as EpisodeLockedActivity
         screen.finish()
      }
   }

   companion object {
      const val DEFAULT_CODE: Int = 0
   }
}
