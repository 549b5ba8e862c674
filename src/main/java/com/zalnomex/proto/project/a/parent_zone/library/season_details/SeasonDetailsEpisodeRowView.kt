/*
 * Custom row view for one episode of a season. The constructor inflates the row layout into the
 * view itself, applies padding, caches the child views and gives the whole row and the description
 * toggle their own EpisodeRowClickListener. setEpisode binds an episode's cover, numbered title,
 * synopsis, duration, lock icon and availability badge, and resets the row to collapsed.
 * updateExpandState turns the expanded flag into the synopsis line limit and the toggle label. The
 * listener set through setListener is kept in episodeListener.
 */
package com.zalnomex.proto.project.a.parent_zone.library.season_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.database.ContextConfigFactory as ActivityRefHolder
import app.season.presenter.EpisodeRowClickListener
import app.season.presenter.EpisodeRowListener
import app.season.presenter.MonthChangeListener
import coil.load
import com.bumptech.glide.EmptySearchMetadata
import episodes.LockableEpisode

class SeasonDetailsEpisodeRowView : ConstraintLayout {

    val coverView: ImageView
    val synopsisView: TextView
    val toggleView: TextView
    val titleView: TextView
    val durationView: TextView
    val lockedIcon: View
    val availabilityBadge: View
    val contextHolder: ActivityRefHolder
    /**
     * When false the synopsis is capped at three lines; setEpisode resets it to false.
     */
    var expanded = false
    var episodeListener: EpisodeRowListener? = null
    /**
     * The episode most recently passed to setEpisode; null until the first bind.
     */
    var currentEpisode: LockableEpisode? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val view =
            LayoutInflater.from(context).inflate(R.layout.view_season_details_episode_row, this)

        val dp16 = resources.getDimensionPixelSize(R.dimen.sixteen)
        val dp24 = resources.getDimensionPixelSize(R.dimen.six_and_half)

        // Horizontal padding comes from the sixteen dimension, vertical padding from six_and_half.
        setPadding(dp16, dp24, dp16, dp24)

        coverView = view.findViewById(R.id.view_season_details_episode_row_cover)
        synopsisView = view.findViewById(R.id.view_season_details_episode_row_synopsis)
        toggleView = view.findViewById(R.id.view_season_details_episode_row_description_toggle)
        titleView = view.findViewById(R.id.view_season_details_episode_row_title)
        durationView = view.findViewById(R.id.view_season_details_episode_row_duration)
        lockedIcon = view.findViewById(R.id.view_season_details_episode_row_lock)
        availabilityBadge = view.findViewById(R.id.view_season_details_episode_row_available)
        contextHolder = ActivityRefHolder(context = context, kind = 3)
        // The row and the toggle get separate listener instances told apart by the integers 0 and
        // 1.
        setOnClickListener(EpisodeRowClickListener(this, 0))
        toggleView.setOnClickListener(EpisodeRowClickListener(this, 1))
    }

    fun setEpisode(episode: LockableEpisode) {
        currentEpisode = episode
        val episodeMetadata = episode.metadata
        coverView.load(episodeMetadata.coverUrl)
        // For example, index1Base 2 and title "Rain" display as "2. Rain".
        titleView.text = "${episodeMetadata.index1Base}. ${episodeMetadata.title}"
        synopsisView.text = episodeMetadata.synopsis
        durationView.text = contextHolder.formatDuration(episodeMetadata)
        lockedIcon.isVisible = episode.isLocked
        // The badge's visibility is decided by EmptySearchMetadata.isNew from the metadata and the
        // current wall-clock time in milliseconds.
        availabilityBadge.isVisible = EmptySearchMetadata.isNew(episodeMetadata, System.currentTimeMillis())
        // Each newly bound episode starts collapsed, whatever state the previous episode left.
        expanded = false
        updateExpandState()
        synopsisView.viewTreeObserver.addOnGlobalLayoutListener(MonthChangeListener(this, 0))
    }

    fun updateExpandState() {
        // Integer.MAX_VALUE in effect removes the line limit when expanded.
        synopsisView.maxLines = if (expanded) java.lang.Integer.MAX_VALUE else 3
        val text = resources.getString(if (expanded) {
            R.string.season_details_less
        } else {
            R.string.season_details_more
        })
        val spannable = SpannableString(text)
        // Underlines the whole label, from index 0 to its length.
        spannable.setSpan(UnderlineSpan(),0, spannable.length, 0)
        toggleView.text = spannable
    }

    fun setListener(listener: EpisodeRowListener?) {
        episodeListener = listener
    }
}
