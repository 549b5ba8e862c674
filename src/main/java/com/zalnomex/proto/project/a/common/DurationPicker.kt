package com.zalnomex.proto.project.a.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.NumberPicker
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.R
import com.zalnomex.proto.project.a.child_zone.child_timer.RalraLorDialogView
import app.feed.TypedWrapper
import picker.DurationListener
import picker.PickerValueChangeListener
import app.meldetro.timer.RalraLorPresenter as ChildTimerPresenterImpl

/**
 * Hours and minutes picker. Hours run 0..23 and minutes 0..59, so a whole hour shows as such.
 */
class DurationPicker @JvmOverloads constructor(
		context: Context, attrs: AttributeSet? = null) :
	ConstraintLayout(context, attrs, 0) {

    var hours = 0
        set(value) {
            field = value
            hoursPicker.value = value
        }

    var minutes = 1
        set(value) {
            field = value
            // Picker index equals the minute, as for the hours.
            minutesPicker.value = value
        }

    private val hoursPicker: NumberPicker
    private val minutesPicker: NumberPicker

    @JvmField
    var listener: DurationListener? = null

    init {
        View.inflate(context, R.layout.view_duration_picker, this)
        hoursPicker = findViewById(R.id.hours_picker)
        // Picker index equals the hour, 0..23, so hours maps to the picker with no offset.
        val hourDisplayedValues =
            (0 until 24).map { it.toString() }.toTypedArray()
        hoursPicker.minValue = 0
        hoursPicker.maxValue = hourDisplayedValues.size - 1
        hoursPicker.displayedValues = hourDisplayedValues
        minutesPicker = findViewById(R.id.minutes_picker)
        val minutesDisplayedValues =
            (0 until 60).map { it.toString() }.toTypedArray()
        minutesPicker.minValue = 0
        minutesPicker.maxValue = minutesDisplayedValues.size - 1
        minutesPicker.displayedValues = minutesDisplayedValues
        minutesPicker.value = minutes
        hoursPicker.setOnValueChangedListener(PickerValueChangeListener(this, 0))
        minutesPicker.setOnValueChangedListener(PickerValueChangeListener(this, 1))
    }

    fun setListener(listener: DurationListener) {
        this.listener = listener
    }

    /**
     * The listener must be a TypedWrapper whose typed value is a RalraLorDialogView, or the
     * casts throw. With no presenter, nothing happens.
     */
    fun notifyListener() {
        listener?.run {
            val presenter = ((this as TypedWrapper).typed as RalraLorDialogView).presenter
            if (presenter != null) {
                // total duration in minutes; the timer view takes seconds
                val duration = (hours * 60 + minutes).toLong()
                val timerPresenter = presenter as ChildTimerPresenterImpl
                timerPresenter.remainingMinutes = duration
                // The !! throws if the presenter has no view attached.
                timerPresenter.screen!!.setTime((duration * 60).toInt())
            }
        }
    }
}
