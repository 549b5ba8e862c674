/*
 * Builds one episode card for a season's list. The card is styled in code: rounded corners from
 * big_radius, a card_background fill, an anchored_item_background foreground and no elevation.
 * Then the poster, title, separator, subtitle, lock, like, badge, play and progress views are
 * looked up so outside code can fill them. Clicks on the card and on the like icon go to
 * SeasonRowClickListener instances that differ only by their tag. The listener and episode fields
 * start as null and are set from outside.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView

import app.database.ContextConfigFactory as ActivityRefHolder
import app.childhood.model.ChildhoodEpisodeModel
import androidx.core.content.ContextCompat as PermissionChecker
import meldetro.seasondetails.RowListener
import meldetro.seasondetails.SeasonRowClickListener

class MiddleChildhoodSeasonDetailsRowView(context: Context, attributes: AttributeSet?): CardView(context, attributes) {

    val posterView: ImageView
    val playIcon: ImageView
    val titleView: TextView
    val divider: View
    val subtitleView: TextView
    val lockIndicator: ImageView
    val badgeView: ImageView
    val progressBar: ProgressBar
    val like: ImageView
    var listener: RowListener? = null
    var episode: ChildhoodEpisodeModel? = null
    val imageCache: ActivityRefHolder

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_season_details_row, this).also {

            // getDimensionPixelOffset turns the dimension into whole pixels before it becomes the
            // float radius.
            radius = resources.getDimensionPixelOffset(R.dimen.big_radius).toFloat()
            setCardBackgroundColor(PermissionChecker.getColor(context, R.color.card_background))
            foreground = PermissionChecker.getDrawable(context, R.drawable.anchored_item_background)
            // Elevation is set to 0 so the card casts no shadow, and its shape comes only from the
            // radius and background.
            cardElevation = 0f

            posterView = it.findViewById(R.id.poster)
            titleView = it.findViewById(R.id.episode_title)
            divider = it.findViewById(R.id.separator)
            subtitleView = it.findViewById(R.id.subtitle)
            lockIndicator = it.findViewById(R.id.icon)
            like = it.findViewById(R.id.like_icon)
            badgeView = it.findViewById(R.id.badge)
            playIcon = it.findViewById(R.id.play_icon)
            progressBar = it.findViewById(R.id.progress)

            // 0: the whole card, 1: the like icon
            setOnClickListener(SeasonRowClickListener(this@MiddleChildhoodSeasonDetailsRowView, 0))
            like.setOnClickListener(SeasonRowClickListener(this@MiddleChildhoodSeasonDetailsRowView, 1))
        }
        imageCache = ActivityRefHolder(context, 3)
    }
}
