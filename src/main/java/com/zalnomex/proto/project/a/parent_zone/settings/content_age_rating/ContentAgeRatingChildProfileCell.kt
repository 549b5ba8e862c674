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

/**
 * A profile row whose switch reports content age rating changes to the listener.
 */
class ContentAgeRatingChildProfileCell
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    var model: ChildProfile? = null
    @JvmField
    var listener: ContentAgeRatingCellListener? = null

    val childProfile: ChildProfile get() = model!!

    val iconView: ImageView
    val textView: TextView
    val textView2: TextView
    val switch: SwitchCompat

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_child_profile_cell, this)
        iconView = view.findViewById(R.id.profile_avatar)
        textView = view.findViewById(R.id.profile_name)
        textView2 = view.findViewById(R.id.detail)
        switch = view.findViewById(R.id.switch_view)

        // Changes are dropped while profile or listener is null. This callback also fires when the
        // checked state is changed from code.
        switch.setOnCheckedChangeListener { _, isChecked ->
            model?.let { listener?.onContentAgeRatingChanged(it, isChecked) }
        }
    }

    fun setListener(listener: ContentAgeRatingCellListener) {
        this.listener = listener
    }
}
