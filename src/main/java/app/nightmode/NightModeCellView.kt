/*
 * Inflates its layout into itself and looks up the five child views once in init. The listener is
 * only stored here, so the day's check box listener can read it back. formatTime is static, so
 * callers can format a time without a row.
 */
package app.nightmode

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R
import nightmode.NightModeDayChangeListener

/**
 * Row for one day of a child's night mode: a check box that enables the day, the day's name and
 * its start and end times. While the day is disabled an overlay covers the times.
 */
class NightModeCellView(context: Context) : ConstraintLayout(context) {

    val checkBox: CheckBox

    /**
     * The day's name.
     */
    val textView: TextView

    /**
     * The end time.
     */
    val textView2: TextView

    /**
     * The start time.
     */
    val textView3: TextView

    /**
     * The overlay over the times.
     */
    val view: View

    @JvmField
    var listener: NightModeDayChangeListener? = null

    init {
        // Passing this as the root attaches the inflated views to the row, so root is the row
        // itself and the lookups search its children.
        val root = LayoutInflater.from(context).inflate(R.layout.view_night_mode_day_cell, this)
        checkBox = root.findViewById(R.id.nightModeDayCheckBox)
        textView = root.findViewById(R.id.nightModeDayName)
        textView3 = root.findViewById(R.id.nightModeDayStartTime)
        // textView3 holds the start time and textView2 the end, the reverse of their number order.
        textView2 = root.findViewById(R.id.nightModeDayEndTime)
        view = root.findViewById(R.id.nightModeDayOverlay)
    }

    fun setListener(listener: NightModeDayChangeListener) {
        this.listener = listener
    }

    companion object {
        /**
         * Zero-pads each part to two digits, e.g. (7, 5) gives "07:05".
         */
        @JvmStatic
        fun formatTime(hours: Int, minutes: Int): String = "%02d".format(hours) + ":" + "%02d".format(minutes)
    }
}
