/*
 * Shows one season search result as a tappable row with a poster, a title and an episode count.
 * The constructor inflates the layout into this view, sets the padding and background, and wires a
 * click handler. setSeason stores the SeasonMetadata and fills the children from it. The click
 * handler passes the stored season to the SearchSeasonListener only when both a season and a
 * listener are present.
 */
package com.zalnomex.proto.project.a.parent_zone.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R
import coil.load
import app.search.SearchSeasonListener
import season.SeasonMetadata

class ResultSearchRowSeasonView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private val poster: ImageView
    private val title: TextView
    private val count: TextView
    internal var listener: SearchSeasonListener? = null
    internal var season: SeasonMetadata? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.result_search_row_season, this)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.result_search_row_padding_horizontal)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.result_search_row_padding_vertical)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        poster = view.findViewById(R.id.result_search_row_season_poster)
        title = view.findViewById(R.id.result_search_row_season_title)
        count = view.findViewById(R.id.result_search_row_season_count)

        setBackgroundResource(R.drawable.result_search_row_season_background)
        setOnClickListener {
            // A tap before any setSeason call is dropped.
            val season = season ?: return@setOnClickListener
            listener?.onSeasonTapped(season)
        }
    }

    fun setSeason(seasons: SeasonMetadata) {
        // Stored so that taps report the season currently bound. A later setSeason replaces it.
        this.season = seasons
        val coverUrl = seasons.coverUrl
        poster.load(coverUrl)
        title.text = seasons.title
        // The episode list size is passed twice: once to choose the plural form and once as the
        // format argument. In English, a size of 1 picks the singular text and 12 picks the plural
        // text with 12 filled in. An empty list passes 0.
        count.text = resources.getQuantityString(
            R.plurals.search_results_season_episodes,
            seasons.episodes.size,
            seasons.episodes.size
        )
    }

    fun setListener(listener: SearchSeasonListener?) {
        this.listener = listener
    }
}
