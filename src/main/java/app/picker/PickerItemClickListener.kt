/*
 * Forwards a clicked list item to the listener of a month picker or a year picker. Type 0 reports
 * the position as a month, and any other type reads the year text from the picker's adapter; the
 * picker must be of the matching class or the cast throws.
 */
package app.picker

import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.common.MonthPicker
import com.zalnomex.proto.project.a.common.YearPicker

class PickerItemClickListener(
    private val picker: ConstraintLayout,
    private val pickerType: Int,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
        when (pickerType) {
            // Positions are zero-based and months one-based, so position 0 reports 1 and position
            // 11 reports 12.
            0 -> ((picker) as MonthPicker).listener?.onMonthChanged(position + 1)
            else -> {
                picker as YearPicker
                // The adapter item must be non-null text that parses as an integer, otherwise this
                // throws.
                val year = picker.yearsAdapter.getItem(position)!!.toInt()
                picker.listener?.onYearChanged(year)
            }
        }
    }
}
