/*
 * Renders one row in a series' season list. The init block sets the padding and finds the poster,
 * the play button, the status and favorite icons and the two text views. setSeason later fills
 * them from a ChildhoodSeasonModel. Taps on the row reach a SeasonListClickListener tagged 0, and
 * taps on the play button one tagged 1. The season field is lateinit, so setSeason must run before
 * anything reads it.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import coil.load
import app.childhood.model.ChildhoodSeasonModel
import ui.seasons.SeasonRowClickListener as SeasonListClickListener
import ui.seasons.SeasonRowListener

class MiddleChildhoodSeasonRowView(context: Context, attributes: AttributeSet?): ConstraintLayout(context, attributes) {

    val posterView: ImageView
    val playButton: ImageView
    val titleView: TextView
    val episodeCountView: TextView
    val statusIcon: ImageView
    val favoriteIcon: ImageView
    var listener: SeasonRowListener? = null

    lateinit var season: ChildhoodSeasonModel
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_season_list_cell, this).also {
            val horizontal = resources.getDimensionPixelSize(R.dimen.space_6x)
            val vertical = resources.getDimensionPixelSize(R.dimen.space_2x)
            // Left and right get the space_6x size and top and bottom get the space_2x size, each
            // converted to whole pixels.
            setPadding(horizontal, vertical, horizontal, vertical)

            posterView = it.findViewById(R.id.season_poster)
            playButton = it.findViewById(R.id.play_button)
            statusIcon = it.findViewById(R.id.status_icon)
            favoriteIcon = it.findViewById(R.id.favorite_icon)
            episodeCountView = it.findViewById(R.id.season_title)
            titleView = it.findViewById(R.id.season_subtitle)

            setOnClickListener(SeasonListClickListener(this@MiddleChildhoodSeasonRowView, 0))
            playButton.setOnClickListener(SeasonListClickListener(this@MiddleChildhoodSeasonRowView, 1))
        }
    }

    fun setSeason(season: ChildhoodSeasonModel) {
        this.season = season
        val details = season.season

        val cover = details.coverUrl
        posterView.load(cover)

        val title = details.title
        titleView.text = title
        // episodes.size is passed twice, once to choose the plural form and once as the value
        // filled into it. With 3 episodes, for example, the form for 3 is chosen and the number 3
        // is inserted.
        val episodes = details.episodes
        // plural text for the number of episodes
        val episodeCount = resources.getQuantityString(R.plurals.season_episode_count, episodes.size, episodes.size)

        episodeCountView.text = episodeCount

        a_2.C(statusIcon, season.isNew)
        a_2.C(favoriteIcon, season.hasBeenRead)
        val isFavorite = season.isFavorite
        // The play button shows the favorite state, not favoriteIcon: it gets ic_favorite_on when
        // isFavorite is true and ic_favorite_off otherwise.
        val icon = if (isFavorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off
        playButton.setImageResource(icon)
    }
}
