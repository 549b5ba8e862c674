/*
 * Opens a 24-hour time picker set to one day's start or end time and, once a time is set, stores
 * the edited day through the cell's presenter.
 */
package nightmode

import android.app.TimePickerDialog
import android.view.View
import app.dispatch.DelegatingCallbacks
import app.nightmode.NightModeCellView
import app.profile.NightModeConfigDaily
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeChildProfileCell

/**
 * A time of one day of a child's night mode: [which] 0 edits the start, 1 the end.
 */
class NightModeTimeClickListener(
    val dayCell: NightModeCellView,
    val config: NightModeConfigDaily,
    val day: NightModeDay,
    val which: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The cell is reached through the day cell's listener; any other listener type fails with
        // a ClassCastException.
        val cell = (dayCell.listener as DelegatingCallbacks).target as NightModeChildProfileCell
        val hour = if (which == 0) config.fromHour else config.toHour
        val minute = if (which == 0) config.fromMin else config.toMin
        TimePickerDialog(dayCell.context, { _, newHour, newMinute ->
            val updated = if (which == 0) {
                config.copy(fromHour = newHour, fromMin = newMinute)
            } else {
                config.copy(toHour = newHour, toMin = newMinute)
            }
            // The copy starts from the config given at construction, so its other fields come from
            // that snapshot.
            cell.presenter.nightModeConfigDaily(cell.childProfile, day, updated)
        }, hour, minute, true).show()
    }
}
