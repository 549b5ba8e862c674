/*
 * Shows four child profile cells, add-profile buttons, catalog state views and a parent-access
 * dialog, and sends their taps to a ZoneSelectionPresenter. onCreate builds the presenters from
 * the application component and looks up the views. onStart registers this activity as the
 * presenter's view and attaches it, and onStop undoes this in mirrored order. The parent-access
 * presenter follows along only while its dialog is visible, and that same visibility decides what
 * Back does.
 */
package com.zalnomex.proto.project.a.zone_selection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView
import com.bumptech.glide.c_2
import app.activity.ScreenSetup
import androidx.appcompat.app.AppCompatActivity as g_2
import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentZoneAccessPresenter
import app.meldetro.wiring.ComponentStateFactory
import app.meldetro.wiring.MeldeTroDestination
import app.meldetro.wiring.ZoneAnimatorListener
import app.meldetro.wiring.ZoneSelectionClickListener
import app.meldetro.wiring.ZoneSelectionPresenter
import app.meldetro.wiring.ZoneSelectionScreen

class ZoneSelectionActivity : g_2(R.layout.activity_zone_selection), ZoneSelectionScreen {

  companion object {
    private const val START_APP_ANIMATION_KEY = "start-app-animation-key"
    private const val DISPLAY_ADD_NEW_PROFILE_KEY = "display-add-new-profile-key"
  }

  lateinit var selectionContainerView: View
  lateinit var catalogStateEmptyView: View
  lateinit var catalogStateLoadingView: View
  lateinit var catalogStateContentView: View
  lateinit var catalogStateRetryBtn: View
  private lateinit var lockTaskCheckBox: CheckBox
  lateinit var childItem1: ZoneSelectionChildProfileCellView
  lateinit var childItem2: ZoneSelectionChildProfileCellView
  lateinit var childItem3: ZoneSelectionChildProfileCellView
  lateinit var childItem4: ZoneSelectionChildProfileCellView

  private lateinit var addProfile1: View
  private var addProfile2: View? = null
  lateinit var addProfile3: View

  lateinit var parentZoneAccessScreenView: ParentZoneAccessDialogView
  lateinit var parentZoneAccessScreen: ParentZoneAccessDialogView
  lateinit var parentZoneAccessPresenter: ParentAccessPresenter

  lateinit var presenter: ZoneSelectionPresenter

  /**
   * Maps slot index 0..3 to its cell; any other index, such as 4 or -1, throws.
   */
  fun getChildItemAt(position: Int): ZoneSelectionChildProfileCellView {
    return when (position) {
      0 -> childItem1
      1 -> childItem2
      2 -> childItem3
      3 -> childItem4
      else -> throw Exception("Position not supported : $position")
    }
  }

  /**
   * Pairs the tapped cell's profile with the current lock-task checkbox state; childProfile throws
   * if the cell has no profile set.
   */
  fun requestChildLock(childCell: ZoneSelectionChildProfileCellView) {
    val lockTask = lockTaskCheckBox.isChecked
    val childProfile = childCell.childProfile
    presenter.destination = MeldeTroDestination(childProfile, lockTask)
    presenter.showCurrentDestination()
  }

  fun setAddProfileVisible(position: Int, visible: Boolean) {
    // Only the first two slots have an "add profile" button; the second one may be absent
    val view = if (position == 0) addProfile1 else addProfile2
    // Position 0 picks addProfile1 and any other value, for example 2, picks addProfile2, so
    // addProfile3 is never changed here; a null addProfile2 makes the call do nothing.
    view?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  lateinit var startAppAnimationView: LottieAnimationView
  var shouldStartAppAnimation = false
  private var displayAddNewProfile = false
  /**
   * Added to the animation view in onStart and removed in onStop, so it only hears animation
   * events while the activity is started.
   */
  private val startAppAnimationListener = ZoneAnimatorListener(this, 0)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ScreenSetup.enable(this)
    // True if either the saved state or the launching intent holds true under the key; a saved
    // false does not override an intent true.
    shouldStartAppAnimation =
      (savedInstanceState != null && savedInstanceState.containsKey(START_APP_ANIMATION_KEY) && savedInstanceState.getBoolean(START_APP_ANIMATION_KEY)) ||
          (intent.extras != null && intent.extras!!.containsKey(START_APP_ANIMATION_KEY) && intent.extras!!.getBoolean(START_APP_ANIMATION_KEY))
    displayAddNewProfile = (intent.extras != null && intent.extras!!.containsKey(DISPLAY_ADD_NEW_PROFILE_KEY) && intent.extras!!.getBoolean(DISPLAY_ADD_NEW_PROFILE_KEY))

    val appScope = CustomApplication.component
    val skipStartAppAnimation = !shouldStartAppAnimation
    // The factory receives the inverted flag, so a screen that should play the animation passes
    // false.
    val presenterLazy = lazy(ComponentStateFactory(appScope, skipStartAppAnimation))
    // The initializer reads presenter.navigationHandler, so it is only evaluated below, after
    // presenter has been assigned.
    val parentZoneAccessPresenterLazy = lazy { ParentZoneAccessPresenter(appScope.childProfileManager, appScope.meldeTroLimitTimerManager, appScope.stringManager, presenter.navigationHandler) }
    // Forces creation of the lazily built UI state
    CustomApplication.component.uiState
    presenter = presenterLazy.value

    selectionContainerView = findViewById(R.id.selection_container)
    c_2.c(selectionContainerView)

    val parentZoneAccessView = findViewById<ParentZoneAccessDialogView>(R.id.parent_zone_access)
    findViewById<View>(R.id.profile_parent_access).setOnClickListener(ZoneSelectionClickListener(this, 0))

    lockTaskCheckBox = findViewById(R.id.request_task_lock)

    childItem1 = findViewById(R.id.child_item_1)
    childItem2 = findViewById(R.id.child_item_2)
    childItem3 = findViewById(R.id.child_item_3)
    childItem4 = findViewById(R.id.child_item_4)

    addProfile1 = findViewById(R.id.profile_add_1)
    addProfile2 = findViewById(R.id.profile_add_2)
    addProfile3 = findViewById(R.id.profile_add_3)

    childItem1.setOnClickListener { requestChildLock(childItem1) }
    childItem2.setOnClickListener { requestChildLock(childItem2) }
    childItem3.setOnClickListener { requestChildLock(childItem3) }
    childItem4.setOnClickListener { requestChildLock(childItem4) }

    addProfile1.setOnClickListener { presenter.routeToProfileEdit(isEditMode = false) }
    addProfile2?.setOnClickListener { presenter.routeToProfileEdit(isEditMode = false) }
    addProfile3.setOnClickListener { presenter.routeToProfileEdit(isEditMode = false) }

    parentZoneAccessPresenter = parentZoneAccessPresenterLazy.value
    parentZoneAccessScreen = parentZoneAccessView
    // Both fields hold the same dialog view, whose visibility onStart, onStop and onBackPressed
    // check.
    parentZoneAccessScreenView = parentZoneAccessView
    parentZoneAccessView.setPresenter(parentZoneAccessPresenter)

    startAppAnimationView = findViewById(R.id.startAppAnimationView)
    catalogStateLoadingView = findViewById(R.id.catalogStateLoadingView)
    catalogStateEmptyView = findViewById(R.id.catalogStateEmptyView)
    catalogStateContentView = findViewById(R.id.catalogStateContentView)
    catalogStateRetryBtn = findViewById(R.id.catalogStateRetryBtn)
    catalogStateRetryBtn.setOnClickListener { presenter.ensureDefaultCatalogListLoad(force = true) }

    // The flag choosing the title comes from the intent alone and is not written to the saved
    // state.
    findViewById<TextView>(R.id.txtTitle).setText(
      if (displayAddNewProfile) {
        R.string.startup_welcome_title_restore
      } else {
        R.string.startup_welcome_title
      }
    )
  }

  override fun onStart() {
    super.onStart()
    startAppAnimationView.addAnimatorListener(startAppAnimationListener)
    // check throws IllegalStateException if a screen is already registered; view is set before
    // attach() and cleared only after detach(), so the presenter has a view throughout both calls.
    check(presenter.view == null) { "A screen is already attached" }
    presenter.view = this
    CustomApplication.setSyncEnabled(false)
    presenter.attach()
    parentZoneAccessScreenView.apply {
      if (visibility == View.VISIBLE) {
        (parentZoneAccessPresenter as ParentZoneAccessPresenter).attach(parentZoneAccessScreen)
      }
    }
  }

  override fun onStop() {
    super.onStop()
    startAppAnimationView.removeAnimatorListener(startAppAnimationListener)
    // Throws if this activity is not the registered view.
    check(presenter.view == this) { "Cannot detach a screen that is not attached." }
    presenter.detach()
    presenter.view = null
    parentZoneAccessScreenView.apply {
      if (visibility == View.VISIBLE) {
        (parentZoneAccessPresenter as ParentZoneAccessPresenter).detach(parentZoneAccessScreen)
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Only the animation flag is saved; onCreate reads it back on recreation.
    outState.putBoolean(START_APP_ANIMATION_KEY, shouldStartAppAnimation)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    when (requestCode) {
      164 -> {
        // A non-OK result for request code 164 returns without calling super, as do all other
        // request codes; only an OK result calls routeNext and then reaches super.
        if (resultCode != Activity.RESULT_OK) return
        presenter.routeNext()
      }
      else -> return
    }
    super.onActivityResult(requestCode, resultCode, data)
  }

  override fun onBackPressed() {
    // While the dialog is visible, Back goes to its presenter's delegate and super.onBackPressed
    // is not called.
    if (parentZoneAccessScreenView.visibility == View.VISIBLE) {
      (parentZoneAccessPresenter as ParentZoneAccessPresenter).delegate.goBack()
    } else
      super.onBackPressed()
  }
}
