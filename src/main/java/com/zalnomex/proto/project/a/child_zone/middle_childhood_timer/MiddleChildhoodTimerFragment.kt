/*
 * Shows the middle childhood timer as a dialog. onCreate builds a MiddleChildhoodTimerScope whose
 * two callbacks both dismiss the dialog, and reads the StateStore, the parent access presenter and
 * the ralraLor presenter from it. onViewCreated then hands each presenter to its view. onStart
 * attaches the store to this fragment and the parent access presenter to its view; onStop detaches
 * only the store.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_timer

import android.os.Bundle
import android.util.Log
import android.view.View
import app.meldetro.timer.RalraLorContract
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.child_zone.child_timer.RalraLorDialogView
import com.zalnomex.proto.project.a.parent_zone.access.ParentZoneAccessDialogView
import app.parentzone.access.AccessMode
import app.parentzone.access.ParentAccessPresenter
import androidx.fragment.app.DialogFragment as f_2
import timerscope.MiddleChildhoodTimerScope
import timerscreen.StateStore
import app.util.AppUtils

class MiddleChildhoodTimerFragment : f_2(R.layout.fragment_middle_childhood_timer) {
    lateinit var parentZoneAccessPresenter: ParentAccessPresenter

    lateinit var ralraLorPresenter: RalraLorContract

    lateinit var presenter: StateStore
    lateinit var parentZoneAccessScreen: ParentZoneAccessDialogView
    lateinit var parentZoneAccessScreenView: ParentZoneAccessDialogView
    lateinit var ralraLorScreen: RalraLorDialogView
    lateinit var ralraLorScreenView: RalraLorDialogView

    override fun onStart() {
        super.onStart()
        presenter.attach(this)
        // On every start the parent access view is made visible before its presenter is attached,
        // and the access mode is set only after the attach, always to CHILD_TIMER.
        parentZoneAccessScreenView.visibility = View.VISIBLE
        parentZoneAccessPresenter.attach(parentZoneAccessScreen)
        parentZoneAccessPresenter.setAccessMode(AccessMode.CHILD_TIMER)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach(this)
    }

    /**
     * This runs after onCreate, so both presenters are already assigned when each view receives
     * its own. The Screen and ScreenView fields end up holding the same view instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        parentZoneAccessScreen = view.findViewById(R.id.parent_zone_access_screen)
        parentZoneAccessScreenView = parentZoneAccessScreen
        parentZoneAccessScreen.setPresenter(parentZoneAccessPresenter)

        ralraLorScreen = view.findViewById(R.id.child_timer_screen)
        ralraLorScreenView = ralraLorScreen
        ralraLorScreen.setPresenter(ralraLorPresenter)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Dialog style: normal style with the timer theme
        setStyle(STYLE_NORMAL, R.style.ChildTimerDialogTheme)
        // The scope receives the app scope and two lambdas, and both of them close the dialog
        // through dismiss().
        val scope = MiddleChildhoodTimerScope(
            AppUtils.getAppScope(),
            { dismiss() },
            { dismiss() }
        )
        presenter = scope.presenter.value
        parentZoneAccessPresenter = scope.parentZoneAccessPresenter.value
        ralraLorPresenter = scope.ralraLorPresenter.value
    }
}
