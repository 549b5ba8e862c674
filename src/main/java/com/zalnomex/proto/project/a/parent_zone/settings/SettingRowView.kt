/*
 * Builds a generic settings row from a fixed layout and exposes its two labels and two images as
 * public vals. Callers set text and icons directly on those views rather than through methods.
 */
package com.zalnomex.proto.project.a.parent_zone.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zalnomex.proto.project.a.R

class SettingRowView constructor(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    val primaryTextView: TextView
    val secondaryTextView: TextView
    val leadingImageView: ImageView
    val trailingImageView: ImageView

    init {
        // let runs once, so the four vals can be assigned from the inflated root, which is this
        // view itself.
        LayoutInflater.from(context).inflate(R.layout.view_setting_row, this).let {
            setBackgroundResource(R.drawable.background_setting_row_view)

            primaryTextView = it.findViewById(R.id.tv_primary_label)
            secondaryTextView = it.findViewById(R.id.tv_secondary_label)
            leadingImageView = it.findViewById(R.id.iv_leading)
            trailingImageView = it.findViewById(R.id.iv_trailing)
        }
    }
}
