/*
 * Shows one episode search result as a tappable row. The constructor inflates the row layout into
 * this view, applies the shared row padding and background, caches the child views and installs a
 * click handler. setEpisode stores an EpisodeSearchItem and fills the poster, texts and badge from
 * it. A later tap hands that stored item to whichever SearchEpisodeListener is set at that moment.
 * Binding and setting the listener do not depend on each other, so either may come first.
 */
package com.zalnomex.proto.project.a.parent_zone.search

import android.content.Context
import android.support.v4.media.session.a_2
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R
import app.database.ContextConfigFactory as DurationFormatter
import coil.load
import app.search.EpisodeSearchItem
import app.search.SearchEpisodeListener

class ResultSearchRowEpisodeView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private val poster: ImageView
    private val title: TextView
    private val subtitle: TextView
    private val duration: TextView
    private val badge: View
    private val formatter: DurationFormatter
    internal var listener: SearchEpisodeListener? = null
    internal var episode: EpisodeSearchItem? = null

    init {
        // Inflating with this as root attaches the layout's children directly under this
        // ConstraintLayout, so the findViewById lookups below search inside it.
        val view = LayoutInflater.from(context).inflate(R.layout.result_search_row_episode, this)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.result_search_row_padding_horizontal)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.result_search_row_padding_vertical)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        poster = view.findViewById(R.id.result_search_row_episode_poster)
        title = view.findViewById(R.id.result_search_row_episode_title)
        subtitle = view.findViewById(R.id.result_search_row_episode_subtitle)
        duration = view.findViewById(R.id.result_search_row_episode_duration)
        badge = view.findViewById(R.id.result_search_row_episode_badge)
        formatter = DurationFormatter(context, 3)

        setBackgroundResource(R.drawable.result_search_row_episode_background)
        setOnClickListener {
            // A row that was never bound has no episode, so the tap returns early. A null listener
            // also turns the tap into a no-op.
            val episode = episode ?: return@setOnClickListener
            listener?.onEpisodeTapped(episode)
        }
    }

    fun setEpisode(episode: EpisodeSearchItem) {
        // Kept so the click handler reports the item whose data is on screen. Calling setEpisode
        // again replaces it.
        this.episode = episode
        val coverUrl = episode.episode.metadata.coverUrl
        poster.load(coverUrl)
        title.text = episode.episode.metadata.title
        subtitle.text = episode.seasonTitle
        // The formatter works from the episode metadata, not from the search item.
        duration.text = formatter.formatDuration(episode.episode.metadata)
        a_2.C(badge, episode.episode.isLocked)
    }

    fun setListener(listener: SearchEpisodeListener?) {
        this.listener = listener
    }
}
