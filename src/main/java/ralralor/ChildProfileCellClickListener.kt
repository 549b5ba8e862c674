/*
 * Handles taps on a child's timer row: it walks from the cell's listener to the screen's presenter
 * and reads the child's stored duration. It then either opens a dialog to edit that duration or
 * toggles the timer. Saving the dialog passes the picker to DialogClickListener, which writes the
 * new duration.
 */
package ralralor

import com.zalnomex.proto.project.a.R
import android.view.View
import com.zalnomex.proto.project.a.common.DurationPicker
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.RalraLorActivity
import com.zalnomex.proto.project.a.parent_zone.settings.child_timer.TimerChildProfileCell
import app.feed.DialogButtonListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder
import app.dispatch.DelegatingCallbacks
import app.childprofile.ui.ListenerProxy
import app.observers.TimerState
import java.util.concurrent.TimeUnit

class ChildProfileCellClickListener(
    private val cell: TimerChildProfileCell,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(parent: View) {
        val listener = cell.listener
        val profile = cell.childProfile.profile
        // Requires the cell's listener to be a DelegatingCallbacks wrapping a ChildProfileAdapter
        // whose listener is a ListenerProxy targeting a RalraLorActivity; any other wiring throws
        // ClassCastException.
        val presenter = ((((listener as DelegatingCallbacks).target as ChildProfileAdapter).listener as ListenerProxy).target as RalraLorActivity).presenter
        val childId = profile.id
        val childDuration = presenter.meldeTroLimitTimerManager.getDuration(childId).value

        when (action) {
            // Opens a dialog to change the timer duration
            0 -> {
                val activity = presenter.view!! as RalraLorActivity
                val childId = profile.id
                // Splits milliseconds into hours and leftover minutes: 5400000 ms gives toHours 1
                // and toMinutes 90, so minutes is 90 % 60 = 30; seconds are dropped.
                val hours = TimeUnit.MILLISECONDS.toHours(childDuration).toInt()
                val minutes = (TimeUnit.MILLISECONDS.toMinutes(childDuration) % 60).toInt()
                val durationPicker = DurationPicker(activity).apply {
                    this.hours = hours
                    this.minutes = minutes
                }
                DialogBuilder(activity)
                    .setTitle(R.string.settings_timer_dialog_title)
                    .setView(durationPicker)
                    .setNegativeButton(android.R.string.cancel, DialogButtonListener(4))
                    .setPositiveButton(R.string.settings_timer_dialog_save, DialogClickListener(activity, childId, durationPicker, 0))
                    .show()

            }
            // Switches the timer on or off
            else -> {
                val currentState = presenter.meldeTroLimitTimerManager.getTimerState(childId).value
                // Only DISABLED and ENABLED act, and any other state leaves the timer alone.
                // Starting reuses the duration read above.
                if (currentState == TimerState.DISABLED) {
                    presenter.meldeTroLimitTimerManager.startTimer(childId, childDuration)
                } else if (currentState == TimerState.ENABLED) {
                    presenter.meldeTroLimitTimerManager.stopTimer(childId)
                }

            }
        }
    }

}
