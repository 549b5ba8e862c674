/*
 * Copies a wheel's new value into the picker's hours or minutes, then notifies the picker's
 * listener.
 */
package picker

import android.widget.NumberPicker
import com.zalnomex.proto.project.a.common.DurationPicker

/**
 * Value listener of one wheel of a [DurationPicker]: [kind] 0 is the hours wheel, any other value
 * the minutes wheel; each wheel's index is its value.
 */
class PickerValueChangeListener(val durationPicker: DurationPicker, val kind: Int) : NumberPicker.OnValueChangeListener {

    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
        if (kind == 0) {
            durationPicker.hours = newVal
        } else {
            durationPicker.minutes = newVal
        }
        // This runs after the field is set, so the listener reads the new value.
        durationPicker.notifyListener()
    }
}
