/*
 * Provides a settings-row view that inflates a fixed layout and sets a row background, with no
 * data or behavior of its own.
 */
package com.zalnomex.proto.project.a.parent_zone.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zalnomex.proto.project.a.R

class AddChildProfileSettingsCell constructor(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_add_child_profile_settings_cell, this)

        // Vertical stacks the inflated children top to bottom.
        orientation = VERTICAL
        setBackgroundResource(R.drawable.background_settings_row)
    }
}
