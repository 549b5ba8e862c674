/*
 * Each click reads the child's profile, presenter and every-day config from the cell at that
 * moment. It then either opens a 24-hour time picker seeded with one end of the range or switches
 * the mode. A picked time changes only its own end through copy, so the other end keeps its value.
 */
package app.nightmode

import android.app.TimePickerDialog
import android.view.View
import app.profile.NightModeConfig
import com.zalnomex.proto.project.a.parent_zone.settings.night_mode.NightModeChildProfileCell

/**
 * The time and mode fields of a child's night mode row. Kind 0 edits the end of the every-day
 * range, 1 picks a range per day, 2 edits the start of the every-day range, 3 picks one range for
 * every day.
 */
class NightModeCellClickListener(
    val cell: NightModeChildProfileCell,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val profile = cell.childProfile
        val presenter = cell.presenter
        val config = profile.nightModeConfigAllDays
        when (kind) {
            // Kind 0 seeds the picker from the current end, e.g. toHour 7 and toMin 30 open at
            // 07:30.
            0 -> TimePickerDialog(cell.context, { _, hour, minute ->
                presenter.nightModeConfigAllDays(profile, config.copy(toHour = hour, toMin = minute))
            }, config.toHour, config.toMin, true).show()
            1 -> presenter.nightModeConfig(profile, NightModeConfig.DAILY)
            2 -> TimePickerDialog(cell.context, { _, hour, minute ->
                presenter.nightModeConfigAllDays(profile, config.copy(fromHour = hour, fromMin = minute))
            }, config.fromHour, config.fromMin, true).show()
            else -> presenter.nightModeConfig(profile, NightModeConfig.ALL_DAYS)
        }
    }
}
