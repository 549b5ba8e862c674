/*
 * Copies each value change as given into the shared TimePicker's hours or minutes. Nothing here
 * checks the range, so only the wheel's own minimum and maximum bound it.
 */
package app.picker

import android.widget.NumberPicker

/**
 * Value listener of one wheel of a [TimePicker]: [kind] 0 is the hours wheel, any other value the
 * minutes wheel.
 */
class ResultSearchAdapter(val timePicker: TimePicker, val kind: Int) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (kind == 0) {
            timePicker.hours = newVal
        } else {
            timePicker.minutes = newVal
        }
    }
}
