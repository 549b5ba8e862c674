/*
 * A list row for one child profile's night mode. Besides the icon, title, subtitle and on/off
 * switch, it shows start and end time fields and one cell per day. The constructor inflates the
 * layout, gives each time field its own NightModeCellClickListener and builds the day cells, which
 * all share one DelegatingCallbacks instance. The profile and a NightModeDayChangeListener are
 * supplied later, and the presenter is reached back through that listener, so setListener must be
 * called before presenter is read.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.night_mode

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.profile.ChildProfile
import app.dispatch.DelegatingCallbacks
import app.nightmode.NightModeCellClickListener
import app.nightmode.NightModeCellView
import nightmode.NightModeDay
import nightmode.NightModeDayChangeListener
import nightmode.NightModePresenter
import app.meldetro.adapter.MultiTypeHandler
import app.childprofile.ui.ListenerProxy
import settings.SettingsToggleListener

class NightModeChildProfileCell(
    context: Context,
    attributes: AttributeSet?
) : ConstraintLayout(context, attributes) {

    val iconView: ImageView
    val title: TextView
    val subtitle: TextView
    val toggle: SwitchCompat
    val startHourText: TextView
    val startMinuteText: TextView
    val endHourText: TextView
    val endMinuteText: TextView
    val startRow: View
    val endRow: View
    /**
     * These two return the hour fields; they are aliases, not separate views.
     */
    val startTimeText: TextView get() = startHourText
    val endTimeText: TextView get() = endHourText

    val daysContainer: ViewGroup
    /**
     * Filled during init with one cell per day other than WEEK, keyed by that day.
     */
    val dayViews = mutableMapOf<NightModeDay, NightModeCellView>()
    val dayCallbacks = DelegatingCallbacks(this, 9)

    init {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.view_night_mode_child_profile_cell_2, this)

        daysContainer = root.findViewById(R.id.btn_days)
        startHourText = root.findViewById(R.id.btn_start_hour)
        endHourText = root.findViewById(R.id.btn_end_hour)
        startRow = root.findViewById(R.id.row_start_time)
        endRow = root.findViewById(R.id.row_end_time)
        startMinuteText = root.findViewById(R.id.btn_start_minute)
        endMinuteText = root.findViewById(R.id.btn_end_minute)

        iconView = root.findViewById(R.id.nightModeIcon)
        title = root.findViewById(R.id.nightModeTitle)
        subtitle = root.findViewById(R.id.nightModeSubtitle)
        toggle = root.findViewById(R.id.nightModeToggle)
        toggle.setOnCheckedChangeListener(SettingsToggleListener(this, 4))

        startMinuteText.setOnClickListener(NightModeCellClickListener(this, 0))
        endMinuteText.setOnClickListener(NightModeCellClickListener(this, 1))
        startHourText.setOnClickListener(NightModeCellClickListener(this, 2))
        endHourText.setOnClickListener(NightModeCellClickListener(this, 3))

        // Cells are added in NightModeDay.entries order with WEEK skipped, so the on-screen order
        // follows the enum's declaration order.
        NightModeDay.entries.filter { it != NightModeDay.WEEK }.forEach {
            val cellView = NightModeCellView(context).apply {
                setListener(dayCallbacks)
                // The LinearLayout params mean daysContainer is expected to be a LinearLayout;
                // each cell spans the full width and takes a fixed height from
                // night_mode_day_cell_height.
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelOffset(R.dimen.night_mode_day_cell_height)
                ).apply {
                    // The top margin keeps consecutive day cells apart by spacing_medium.
                    topMargin = resources.getDimensionPixelOffset(R.dimen.spacing_medium)
                }
            }

            daysContainer.addView(cellView)
            dayViews[it] = cellView
        }
    }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var childProfile: ChildProfile

    @JvmField
    var listener: NightModeDayChangeListener? = null

    fun setListener(listener: NightModeDayChangeListener) {
        this.listener = listener
    }

    /**
     * Walks the listener chain back to the host activity's presenter; it throws if listener is
     * null or if the links are not, in order, MultiTypeHandler, ListenerProxy and
     * NightModeActivity.
     */
    val presenter: NightModePresenter
        get() = (((listener as MultiTypeHandler).target as ListenerProxy).target as NightModeActivity).presenter

    companion object {
        @JvmStatic
        fun formatTime(hours: Int, minutes: Int): String = "" + "%02d".format(hours) + ":" + "%02d".format(minutes)
    }
}
