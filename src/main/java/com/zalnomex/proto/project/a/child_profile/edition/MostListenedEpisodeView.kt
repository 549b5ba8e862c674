/*
 * Shows one most-listened episode as a row. The constructor inflates the layout into this view,
 * and setMostListenedEpisode fills in the cover, serie name, season and episode label and listen
 * count. It also keeps the entry, so a click on the row hands that entry to listener.
 */
package com.zalnomex.proto.project.a.child_profile.edition

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.MostListenedEpisodeData
import app.feed.MostListenedListener
import coil.load
import com.zalnomex.proto.project.a.R

class MostListenedEpisodeView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val avatarView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    private val countView: TextView
    /**
     * Stays null until setMostListenedEpisode runs, and clicks before then are ignored.
     */
    var episode: MostListenedEpisodeData? = null
    var listener: MostListenedListener? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.feed_item_most_listened, this)

        val padding = resources.getDimensionPixelSize(R.dimen.board_content_gap)
        setPadding(padding, 0, padding, 0)
        avatarView = layout.findViewById(R.id.most_listened_avatar)
        titleView = layout.findViewById(R.id.title)
        subtitleView = layout.findViewById(R.id.subtitle)
        countView = layout.findViewById(R.id.count)

        // The entry is read when the click happens, so after a rebind the click reports the new
        // entry; nothing happens while listener is null.
        setOnClickListener { if (episode != null) listener?.onMostListenedEpisodeClicked(episode!!) }
    }

    fun setMostListenedEpisode(episode: MostListenedEpisodeData) {
        this.episode = episode

        val serieImage = episode.serieCoverUrl
        // Coil loads the cover into the image view asynchronously.
        avatarView.load(serieImage)

        titleView.text = episode.serieName

        subtitleView.text = episode.episodeInfo

        // The listen count is formatted into a string resource.
        val listens = resources.getString(R.string.child_settings_most_listened_listens, episode.listenCount)
        countView.text = listens
    }
}
