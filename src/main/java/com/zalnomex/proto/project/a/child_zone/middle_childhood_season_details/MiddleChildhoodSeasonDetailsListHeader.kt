/*
 * Builds the header shown above a season's episode list. It inflates its layout into itself and
 * keeps the thumbnail, title, episode-count and season-switch views so outside code can fill them.
 * It underlines the season-switch label, and taps on that label go to a CellClickListener tagged
 * 1. The listener field starts as null and is set from outside.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.database.ContextConfigFactory as MultiTypeHandler
import app.childhood.tips.CellClickListener
import meldetro.seasondetails.HeaderListener

class MiddleChildhoodSeasonDetailsListHeader(context: Context, attributes: AttributeSet?): ConstraintLayout(context, attributes) {

    val thumbnailView: ImageView
    val titleView: TextView
    val subtitleView: TextView
    val seeAllSeasons: TextView
    var listener: HeaderListener? = null
    val actionHandler: MultiTypeHandler

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_season_details_header, this).also {
            thumbnailView = it.findViewById(R.id.thumbnail)
            titleView = it.findViewById(R.id.title)
            subtitleView = it.findViewById(R.id.episode_count)
            seeAllSeasons = it.findViewById(R.id.season_switch)

            val text = resources.getString(R.string.series_season_switch)
            // The span runs from index 0 to the string's length, so the whole label is underlined,
            // with flags set to 0.
            seeAllSeasons.text = SpannableString(text).apply {
                setSpan(UnderlineSpan(), 0, text.length, 0)
            }

            seeAllSeasons.setOnClickListener(CellClickListener(this@MiddleChildhoodSeasonDetailsListHeader, 1))
        }

        actionHandler = MultiTypeHandler(context)
    }
}
