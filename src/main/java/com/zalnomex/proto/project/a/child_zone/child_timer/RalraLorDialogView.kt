/*
 * Inflates the timer dialog content into this frame and exposes its title, duration picker and the
 * picker and confirm groups so other code can switch between them. The close, cancel and OK
 * buttons each get a RalraLorClickListener on this view, and the duration picker reports to a
 * ConfirmHandler built on this view. setTime, required by RalraLorScreen, writes a formatted
 * minute count into the time view.
 */
package com.zalnomex.proto.project.a.child_zone.child_timer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.meldetro.timer.RalraLorClickListener
import app.meldetro.timer.RalraLorContract
import app.meldetro.timer.RalraLorScreen
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.common.DurationPicker
import com.bumptech.glide.c_2
import app.database.ContextConfigFactory as DurationFormatter
import app.feed.TypedWrapper as ConfirmHandler

class RalraLorDialogView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RalraLorScreen {
    /**
     * Reading this before setPresenter throws UninitializedPropertyAccessException. The private
     * setter leaves setPresenter as the only way to set it from outside.
     */
    lateinit var presenter: RalraLorContract
        private set
    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this formatter
     * exists before the init block below runs.
     */
    private val timeFormatter = DurationFormatter(getContext(), 4)
    val titleView: TextView
    val durationPicker: DurationPicker
    private val timeView: TextView
    val pickerGroup: Group
    val confirmGroup: Group

    init {
        val confirmHandler = ConfirmHandler(this, 6)
        val view = LayoutInflater.from(getContext()).inflate(R.layout.child_timer_content, this)
        val dialogHiderView = view.findViewById<View>(R.id.dialog_hider)
        c_2.d(dialogHiderView, true)
        titleView = view.findViewById(R.id.title)
        durationPicker = view.findViewById(R.id.duration_picker)
        timeView = view.findViewById(R.id.time)
        durationPicker.setListener(confirmHandler)
        pickerGroup = view.findViewById(R.id.picker_group)
        confirmGroup = view.findViewById(R.id.confirm_group)
        // Each clickable control gets its own RalraLorClickListener on this view. Only the
        // integer passed with it differs between them.
        view.findViewById<View>(R.id.child_timer_close_button).setOnClickListener(RalraLorClickListener(this, 0))
        val cancelButton = view.findViewById<View>(R.id.cancel_button)
        cancelButton.setOnClickListener(RalraLorClickListener(this, 1))
        val okButton = view.findViewById<View>(R.id.ok_button)
        okButton.setOnClickListener(RalraLorClickListener(this, 2))
    }

    fun setPresenter(presenter: RalraLorContract) {
        this.presenter = presenter
    }

    override fun setTime(minutes: Int) {
        // In this class only setTime writes the time view, so it keeps showing the last value
        // passed here.
        val timeString = timeFormatter.formatDuration(minutes)
        timeView.setText(timeString)
    }
}
