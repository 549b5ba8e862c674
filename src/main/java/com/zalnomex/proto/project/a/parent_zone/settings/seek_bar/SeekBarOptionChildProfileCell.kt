/*
 * A list row for one child profile on the seek-bar option screen. It inflates its layout, keeps
 * the icon, title, subtitle and switch, and sends switch changes to a SettingsToggleListener built
 * around this cell. The profile model and the SeekBarOptionListener are assigned from outside
 * after construction.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.seek_bar

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.profile.ChildProfile
import settings.SettingsToggleListener
import seekbaroption.SeekBarOptionListener

class SeekBarOptionChildProfileCell(
    context: Context,
    attributes: AttributeSet?
) : ConstraintLayout(context, attributes) {

    val iconView: ImageView
    val title: TextView
    val subtitle: TextView
    val toggle: SwitchCompat

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this as the parent attaches the inflated layout into the cell and returns the
        // cell, so root is this.
        val root = inflater.inflate(R.layout.view_seek_bar_option_cell, this)

        iconView = root.findViewById(R.id.seekBarOptionIcon)
        title = root.findViewById(R.id.seekBarOptionTitle)
        subtitle = root.findViewById(R.id.seekBarOptionSubtitle)
        toggle = root.findViewById(R.id.seekBarOptionToggle)
        toggle.setOnCheckedChangeListener(SettingsToggleListener(this, 5))
    }

    @JvmField
    var model: ChildProfile? = null

    /**
     * Throws NullPointerException if model has not been assigned yet.
     */
    val childProfile: ChildProfile get() = model!!

    @JvmField
    var listener: SeekBarOptionListener? = null

    fun setListener(listener: SeekBarOptionListener) {
        this.listener = listener
    }
}
