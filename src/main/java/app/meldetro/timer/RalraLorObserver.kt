/*
 * Observes the child's timer LiveData for the presenter: kind 0 takes TimerState updates and any
 * other kind takes remaining milliseconds. A status change swaps the dialog between its disabled
 * and active layouts and starts or stops the remaining-time subscription, so time updates arrive
 * only while the timer is not disabled. Every callback needs an attached RalraLorDialogView
 * screen.
 */
package app.meldetro.timer

import android.view.View
import androidx.lifecycle.Observer
import app.observers.TimerState
import com.zalnomex.proto.R
import com.zalnomex.proto.project.a.child_zone.child_timer.RalraLorDialogView

class RalraLorObserver(val presenter: RalraLorPresenter, val kind: Int) :
        Observer<Any> {


    override fun onChanged(obj: Any) {
        when (kind) {
            0 -> onTimerStatusChanged(obj as TimerState)
            else -> onRemainingTimeChanged(obj as Long)
        }
    }

    fun onRemainingTimeChanged(remainingMillis: Long) {
        // Whole seconds are shown, so 90,500 ms displays as 90; the duration picker is then
        // refreshed too.
        presenter.screen!!.setTime((remainingMillis / 1000).toInt())
        presenter.showRemainingTime(remainingMillis)
    }

    fun onTimerStatusChanged(status: TimerState) {
        // When disabled, the picker ends up invisible, keeping its space, and the confirm group is
        // shown.
        if (status == TimerState.DISABLED) {
            val titleScreen = presenter.screen!! as RalraLorDialogView
            titleScreen.titleView.text =
                titleScreen.resources.getString(
                    R.string.meldetro_parental_settings_title,
                    presenter.childProfile.name
                )
            val pickerGroup = (presenter.screen!! as RalraLorDialogView).pickerGroup
            pickerGroup.setVisibility(View.GONE)
            pickerGroup.setVisibility(View.INVISIBLE)
            val confirmGroup = (presenter.screen!! as RalraLorDialogView).confirmGroup
            confirmGroup.setVisibility(View.GONE)
            confirmGroup.setVisibility(View.VISIBLE)
            // With time updates stopped, a disabled timer no longer changes the picker.
            presenter.meldeTroLimitTimerManager.remainingTime(presenter.childId).removeObserver(presenter.timeObserver)
        } else {
            // Any status other than DISABLED shows the active title, a visible picker and an
            // invisible confirm group.
            val titleScreen = presenter.screen!! as RalraLorDialogView
            titleScreen.titleView.text =
                titleScreen.resources.getString(
                    R.string.meldetro_parental_settings_active_title,
                    presenter.childProfile.name
                )
            val pickerGroup = (presenter.screen!! as RalraLorDialogView).pickerGroup
            pickerGroup.setVisibility(View.GONE)
            pickerGroup.setVisibility(View.VISIBLE)
            val confirmGroup = (presenter.screen!! as RalraLorDialogView).confirmGroup
            confirmGroup.setVisibility(View.GONE)
            confirmGroup.setVisibility(View.INVISIBLE)
            presenter.meldeTroLimitTimerManager.remainingTime(presenter.childId).observeForever(presenter.timeObserver)
        }
    }

}
