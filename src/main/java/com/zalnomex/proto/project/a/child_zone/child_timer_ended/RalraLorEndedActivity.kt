/*
 * Screen shown when the child timer has ended. It binds itself to a MeldeTroLimitHolder while
 * started and registers the holder's timer callback for its profile only between onStart and
 * onStop. onCreate builds a ScreenController from the application's service container to get both
 * the limit holder and the parent-access presenter, and connects the embedded
 * ParentZoneAccessDialogView to the latter. That presenter is attached and detached alongside the
 * holder, but only while its view is visible. Back does nothing in pinned lock-task mode, goes to
 * the parent-access flow when its view is visible, and otherwise calls finishAffinity.
 */
package com.zalnomex.proto.project.a.child_zone.child_timer_ended

import android.app.ActivityManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity as BaseActivity
import callback.IndexedCallback
import child.zonelimit.MeldeTroLimitHolder
import childlimit.MeldeTroLimitScreen
import app.tasks.ClickHandler
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView
import app.parentzone.access.ParentAccessPresenter
import app.parentzone.access.ParentZoneAccessPresenter
import screen.ScreenController

class RalraLorEndedActivity : BaseActivity(R.layout.child_timer_ended_content), MeldeTroLimitScreen {
    lateinit var presenter: MeldeTroLimitHolder
    lateinit var parentAccessScreenView: ParentZoneAccessDialogView
    lateinit var parentAccessScreen: ParentZoneAccessDialogView
    lateinit var parentAccessPresenter: ParentAccessPresenter

    override fun onBackPressed() {
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Back is ignored while the app is pinned to the screen.
        if (activityManager.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED) {
            return
        }
        // zoneLimitState holds this activity between onStart and onStop, so the else branch ends
        // this activity's affinity group.
        if (parentAccessScreenView.getVisibility() == View.VISIBLE) {
            (parentAccessPresenter as ParentZoneAccessPresenter).delegate.goBack()
        } else {
            (presenter.zoneLimitState!! as RalraLorEndedActivity).finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 means the intent carries no orientation, and the requested orientation is then left
        // unchanged.
        val requestedOrientation = getIntent().getIntExtra("orientation", -1)
        if (requestedOrientation != -1) {
            setRequestedOrientation(requestedOrientation)
        }
        val appServiceContainer = CustomApplication.serviceContainer
        val services = appServiceContainer
        val screenController = ScreenController(services, IndexedCallback(this, 19))
        // The holder is read once here and kept in presenter for the rest of the activity's life.
        presenter = screenController.meldeTroLimitPresenter.value
        findViewById<View>(R.id.close_button).setOnClickListener(ClickHandler(this, 15))
        val screenView = findViewById<ParentZoneAccessDialogView>(R.id.parent_zone_access_screen)
        parentAccessPresenter = screenController.parentAccessPresenter.value
        parentAccessScreen = screenView
        // Both fields refer to the same view. One is used for visibility checks and the other for
        // attach and detach.
        parentAccessScreenView = screenView
        screenView.setPresenter(parentAccessPresenter)
    }

    override fun onStart() {
        super.onStart()
        // A second attach is refused. A non-null state means some screen is still attached without
        // a matching onStop.
        if (presenter.zoneLimitState != null) {
            throw IllegalStateException("A screen is already attached.")
        }
        presenter.zoneLimitState = this
        presenter.zoneLimitTimerManager.timerFor(presenter.profileId).addCallback(presenter.zoneLimitTimerCallback)
        if (parentAccessScreenView.getVisibility() == View.VISIBLE) {
            (parentAccessPresenter as ParentZoneAccessPresenter).attach(parentAccessScreen)
        }
    }

    override fun onStop() {
        super.onStop()
        // Stop must pair with a start on this same instance. The callback is removed before the
        // state is cleared, reversing the order used in onStart.
        if (presenter.zoneLimitState != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        presenter.zoneLimitTimerManager.timerFor(presenter.profileId).removeCallback(presenter.zoneLimitTimerCallback)
        presenter.zoneLimitState = null
        if (parentAccessScreenView.getVisibility() == View.VISIBLE) {
            (parentAccessPresenter as ParentZoneAccessPresenter).detach(parentAccessScreen)
        }
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
