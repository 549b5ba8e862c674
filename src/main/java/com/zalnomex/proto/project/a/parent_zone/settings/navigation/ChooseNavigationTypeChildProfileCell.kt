/*
 * A list row view for one child profile on the navigation-type screen. It inflates its own layout,
 * keeps the icon, title, subtitle and switch views, and routes switch changes to a
 * SettingsToggleListener built around this cell. The bound profile and the row listener are set
 * from outside after construction.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.navigation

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
import navigationtype.ChildProfileCellListener

class ChooseNavigationTypeChildProfileCell(
    context: Context,
    attributes: AttributeSet?
) : ConstraintLayout(context, attributes) {

    val iconView: ImageView
    val title: TextView
    val subtitle: TextView
    val toggle: SwitchCompat

    init {
        val inflater = LayoutInflater.from(context)
        // With a non-null parent the inflater attaches the layout into this ConstraintLayout and
        // returns the parent, so root is this cell itself.
        val root = inflater.inflate(R.layout.view_choose_navigation_type_child_profile_cell, this)

        iconView = root.findViewById(R.id.bundleNavigationIcon)
        title = root.findViewById(R.id.bundleNavigationTitle)
        subtitle = root.findViewById(R.id.bundleNavigationSubtitle)
        toggle = root.findViewById(R.id.bundleToggle)
        toggle.setOnCheckedChangeListener(SettingsToggleListener(this, 3))
    }

    @JvmField
    var model: ChildProfile? = null

    /**
     * Reading this before model is assigned throws NullPointerException.
     */
    val childProfile: ChildProfile get() = model!!

    @JvmField
    var listener: ChildProfileCellListener? = null

    fun setListener(listener: ChildProfileCellListener) {
        this.listener = listener
    }
}
