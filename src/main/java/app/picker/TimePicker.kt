/*
 * Inflates a layout holding an hour picker and a minute picker, sets their ranges to 0–23 and 0–59
 * with plain number labels, and attaches a value-change listener to each. The hours and minutes
 * properties push each new value into the matching picker.
 */
package app.picker

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker
import androidx.constraintlayout.widget.ConstraintLayout
import picker.DurationListener as PageContainerSubComponent

class TimePicker(context: Context, attributeSet: AttributeSet?, styleAttr: Int)
    : ConstraintLayout(context, attributeSet, styleAttr) {

    private val hoursPicker: NumberPicker
    private val minutesPicker: NumberPicker
    /**
     * The initializer writes the backing field directly, not through the setter, so it does not
     * touch hoursPicker before init assigns it.
     */
    var hours: Int = 0
        set(value) {
            field = value
            hoursPicker.value = value
        }
    var minutes: Int = 0
        set(value) {
            field = value
            minutesPicker.value = value
        }

    fun setListener(listener: PageContainerSubComponent) {

    }

    init {
        inflate(context, R.layout.time_picker, this)

        hoursPicker = findViewById(R.id.hoursPicker)
        hoursPicker.minValue = 0
        val hours = (0 until 24).map { it.toString() }.toTypedArray()
        // maxValue is the last label index, so 24 labels give values 0..23 and each value shows
        // the label at that index.
        hoursPicker.maxValue = hours.size - 1
        hoursPicker.displayedValues = hours

        minutesPicker = findViewById(R.id.minutesPicker)
        val minutes = (0 until 60).map {it.toString()}.toTypedArray()

        // Min and max come from the first and last labels, 0 and 59, so the 60 displayed values
        // cover exactly the range NumberPicker expects.
        minutesPicker.minValue = minutes.first().toInt()
        minutesPicker.maxValue = minutes.last().toInt()
        minutesPicker.displayedValues = minutes

        // Both listeners are built from this view and an index, 0 for hours and 1 for minutes, and
        // are attached only after both pickers are configured.
        hoursPicker.setOnValueChangedListener(ResultSearchAdapter(this, 0))
        minutesPicker.setOnValueChangedListener(ResultSearchAdapter(this, 1))
    }
}
