/*
 * Shows one child profile as a settings row. The constructor inflates the layout and caches the
 * icon and title views, and setProfile later copies a profile's avatar resource and name into
 * them.
 */
package com.zalnomex.proto.project.a.parent_zone.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.profile.ChildProfile
import com.zalnomex.proto.project.a.R

class ChildProfileSettingsCellViewView constructor (
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private val iconView: ImageView
    private val titleView: TextView

    init {
        // With this as root, inflate returns this view, and let runs exactly once, so the vals can
        // be assigned inside it.
        LayoutInflater.from(context).inflate(R.layout.view_child_profile_settings_cell, this).let {
            setBackgroundResource(R.drawable.background_settings_row)

            iconView = it.findViewById(R.id.iv_icon)
            titleView = it.findViewById(R.id.tv_title)
        }
    }

    fun setProfile(profile: ChildProfile) {
        profile.avatar.resource.let {
            iconView.setImageResource(it)
        }

        titleView.text = profile.name
    }
}
