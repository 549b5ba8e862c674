/*
 * A vertical, centered cell that inflates its own layout and exposes its avatar, name and subtitle
 * views plus the profile it shows.
 */
package com.zalnomex.proto.project.a.zone_selection

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnomex.proto.project.a.R
import app.profile.ChildProfile

class ZoneSelectionChildProfileCellView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
  var profile: ChildProfile? = null
  val avatarView: ImageView
  val nameView: TextView
  val subtitleView: TextView

  /**
   * Throws NullPointerException while profile is null; each cell tap in ZoneSelectionActivity
   * reads it.
   */
  val childProfile: ChildProfile
    get() = profile!!

  init {
    // Inflating with this as root attaches the layout, so the lookups below find the cell's own
    // children.
    val root = LayoutInflater.from(context).inflate(R.layout.view_zone_selection_child_profile_cell, this)
    orientation = VERTICAL
    gravity = Gravity.CENTER_HORIZONTAL
    avatarView = root.findViewById(R.id.avatarView)
    nameView = root.findViewById(R.id.nameView)
    subtitleView = root.findViewById(R.id.subtitleView)
  }
}
