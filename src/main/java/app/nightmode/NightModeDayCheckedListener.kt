/*
 * Reaches the profile cell through the day row's listener, which must be a DelegatingCallbacks
 * whose target is the cell. It then reads that day's stored config and hands a copy with the new
 * enabled flag to the presenter.
 */
package app.nightmode

import android.widget.CompoundButton
import app.dispatch.DelegatingCallbacks
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeChildProfileCell
import nightmode.NightModeDay

/**
 * The check box of one day of a child's night mode: it turns that day's range on or off.
 */
class NightModeDayCheckedListener(
    val dayCell: NightModeCellView,
    val day: NightModeDay
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        val cell = (dayCell.listener as DelegatingCallbacks).target as NightModeChildProfileCell
        val profile = cell.childProfile
        // getValue throws when the profile has no entry for the day's key.
        val config = profile.nightModeConfigDaily.getValue(day.toConfigKey())
        // Setting the stored state from a bind sends no update.
        if (config.enabled != isChecked) {
            cell.presenter.nightModeConfigDaily(profile, day, config.copy(enabled = isChecked))
        }
    }
}
