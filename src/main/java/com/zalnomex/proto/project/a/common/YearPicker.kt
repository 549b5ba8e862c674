/*
 * A drop-down year field listing the current year and the 20 years before it, newest first.
 * setYear shows a year from that list, or the first entry when the year is not in it. Item clicks
 * go to a PickerItemClickListener built with this view and code 1.
 */
package com.zalnomex.proto.project.a.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.R
import java.util.Calendar
import app.picker.PickerItemClickListener
import picker.YearChangeListener

class YearPicker(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
	var listener: YearChangeListener? = null
    private val yearField: AutoCompleteTextView
    val yearsAdapter: ArrayAdapter<String>

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_year_picker, this)
        yearField = findViewById(R.id.year)
        val years = ArrayList<String>()
        val currentYear = Calendar.getInstance()
        val year = currentYear.get(Calendar.YEAR)
        // The range 0..20 is inclusive, so the list has 21 entries. In year Y it runs from Y down
        // to Y-20, and index 0 is the year at the time the view was built.
        for (count in 0..20) years.add((year - count).toString())
        yearsAdapter = ArrayAdapter(context, R.layout.view_picker_item, years)
        yearField.setAdapter(yearsAdapter)
        yearField.setOnItemClickListener(PickerItemClickListener(this, 1))
    }

    fun setYear(year: Int) {
        var yearToSet = year.toString()
        // A year outside the list, such as one from the future or more than 20 years back, is
        // replaced by entry 0 instead of being shown.
        if (yearsAdapter.getPosition(yearToSet) == -1) {
            yearToSet = yearsAdapter.getItem(0)
            yearField.setText(yearToSet, false)
            return
        }

        yearField.setText(yearToSet, false)
    }
}
