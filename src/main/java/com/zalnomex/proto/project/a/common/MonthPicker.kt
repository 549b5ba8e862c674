/*
 * A drop-down month field that fills an AutoCompleteTextView with the twelve month names from
 * string resources, in calendar order. setMonth selects a month by its 1-based number. Item clicks
 * go to a PickerItemClickListener built with this view and code 0. listener is only held here so
 * that others can set it.
 */
package com.zalnomex.proto.project.a.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.R
import picker.MonthChangeListener
import app.picker.PickerItemClickListener

class MonthPicker(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
	var listener: MonthChangeListener? = null
    private val monthField: AutoCompleteTextView
    private val monthsAdapter: ArrayAdapter<String?>

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_month_picker, this)
        monthField = findViewById(R.id.month)

        val months = listOf(
                getResources().getString(R.string.january),
                getResources().getString(R.string.february),
                getResources().getString(R.string.march),
                getResources().getString(R.string.april),
                getResources().getString(R.string.may),
                getResources().getString(R.string.june),
                getResources().getString(R.string.july),
                getResources().getString(R.string.august),
                getResources().getString(R.string.september),
                getResources().getString(R.string.october),
                getResources().getString(R.string.november),
                getResources().getString(R.string.december))

        monthsAdapter = ArrayAdapter(context, R.layout.view_picker_item, months)
        monthField.setAdapter(monthsAdapter)
        monthField.setOnItemClickListener(PickerItemClickListener(this, 0))
    }

    fun setMonth(month: Int) {
        // Month is 1-based: 1 picks index 0, January. A value outside 1..12 makes getItem throw
        // IndexOutOfBoundsException.
        val selected = monthsAdapter.getItem(month - 1)
        // Passing false turns filtering off, so setting the text does not pop up a filtered
        // drop-down.
        monthField.setText(selected, false)
    }

}
