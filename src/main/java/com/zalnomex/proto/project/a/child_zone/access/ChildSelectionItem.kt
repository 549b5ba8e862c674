/*
 * Shows one child profile as an avatar, a name and an age line, inflated from a layout into a
 * vertical, horizontally centred row. bindProfile fills the views and stores the profile that
 * childProfile then returns.
 */
package com.zalnomex.proto.project.a.child_zone.access

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnomex.proto.project.a.R
import app.profile.ChildProfile

class ChildSelectionItem(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private lateinit var avatarView: ImageView
    private lateinit var nameView: TextView
    private lateinit var ageView: TextView
    private var selectedProfile: ChildProfile? = null

    /**
     * Asserts non-null, so reading this before the first bindProfile call throws a
     * NullPointerException.
     */
    val childProfile: ChildProfile
        get() = selectedProfile!!

    init {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.child_selection_item, this)
        setOrientation(LinearLayout.VERTICAL)
        setGravity(Gravity.CENTER_HORIZONTAL)
        avatarView = view.findViewById(R.id.profile_avatar)
        nameView = view.findViewById(R.id.profile_name)
        ageView = view.findViewById(R.id.profile_age)
    }

    fun bindProfile(childProfile: ChildProfile, ageInMonths: Int) {
        this.selectedProfile = childProfile
        val avatar = childProfile.avatar
        avatarView.setImageResource(avatar.resource)
        nameView.setText(childProfile.name)
        val ageString: String
        // Under 12 months the age reads in months, so 11 stays 11 months. Otherwise it is whole
        // years by integer division, so 30 months gives 2 and picks the plural form for 2.
        if (ageInMonths < 12) {
            ageString = getResources().getString(R.string.child_selection_age_months, ageInMonths)
        } else {
            val ageInYears = ageInMonths / 12
            ageString = getResources().getQuantityString(R.plurals.child_selection_age_years, ageInYears, ageInYears)
        }
        ageView.setText(ageString)
    }
}
