/*
 * A list cell for one child profile, with an avatar, a name, a detail line and a rating switch.
 * init inflates the cell's layout into itself and sends each switch change to the listener along
 * with the current profile. A change is dropped when either the profile or the listener is null.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R
import contentrating.ContentAgeRatingCellListener
import app.profile.ChildProfile

class ContentAgeRatingChildProfileCell
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var profile: ChildProfile? = null
    // @JvmField exposes listener to Java as a plain field, with no getter or setter.
    @JvmField
    var listener: ContentAgeRatingCellListener? = null

    // The !! throws NullPointerException while profile is still null.
    val childProfile: ChildProfile get() = profile!!

    val avatarView: ImageView
    val nameView: TextView
    val detailView: TextView
    val ratingSwitch: SwitchCompat

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_child_profile_cell, this)
        avatarView = view.findViewById(R.id.profile_avatar)
        nameView = view.findViewById(R.id.profile_name)
        detailView = view.findViewById(R.id.detail)
        ratingSwitch = view.findViewById(R.id.switch_view)

        // CompoundButton also fires this callback when code calls setChecked and the state
        // changes, so setting the switch while a profile and listener are present reports a
        // change.
        ratingSwitch.setOnCheckedChangeListener { _, isChecked ->
            profile?.let { listener?.onContentAgeRatingChanged(it, isChecked) }
        }
    }

    fun setListener(listener: ContentAgeRatingCellListener) {
        this.listener = listener
    }
}
