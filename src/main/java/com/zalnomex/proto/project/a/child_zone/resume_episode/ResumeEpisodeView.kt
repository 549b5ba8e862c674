/*
 * Shows one resume entry as a cell with a cover image, a title and a remaining-minutes label, and
 * hides the cell when there is no entry. setResumeEpisode is the single entry point: it stores the
 * item and fills the views. Clicks on the cell go to a CellClickListener built with this view and
 * code 2.
 */
package com.zalnomex.proto.project.a.child_zone.resume_episode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zalnomex.proto.project.R
import coil.load
import app.resume.ResumeEpisode
import java.util.concurrent.TimeUnit
import resume.PlayerScreen
import resume.ResumeEpisodeTarget
import app.childhood.tips.CellClickListener

class ResumeEpisodeView(context: Context, attrs: AttributeSet?) :
        FrameLayout(context, attrs), PlayerScreen {
    private val coverView: ImageView
    private val titleView: TextView
    private val remainingTimeView: TextView
    var presenter: ResumeEpisodeTarget? = null
        private set
    var resumeEpisode: ResumeEpisode? = null
        private set

    init {
        // Inflating with a non-null root attaches the layout to this view and returns this view,
        // so the click listener below is set on the cell itself.
        val view = LayoutInflater.from(context).
            inflate(R.layout.view_cell_content_list_continue_watching, this)
        coverView = view.findViewById(R.id.continue_watching_thumbnail)
        titleView = view.findViewById(R.id.continue_watching_title)
        remainingTimeView = view.findViewById(R.id.continue_watching_remaining_time)
        view.setOnClickListener(CellClickListener(this, 2))
    }

    fun setPresenter(presenter: ResumeEpisodeTarget) {
        this.presenter = presenter
    }

    override fun setResumeEpisode(resumeEpisode: ResumeEpisode?) {
        this.resumeEpisode = resumeEpisode
        setVisibility(if (resumeEpisode != null) VISIBLE else GONE)
        // A null item hides the cell and returns before the views are touched, so they keep
        // whatever the previous item put there.
        if(resumeEpisode == null) return
        val episodeMedia = resumeEpisode.episode
        val url = episodeMedia.coverUrl
        coverView.load(url)

        titleView.setText(resumeEpisode.title)
        val videoDuration = episodeMedia.duration
        val startInMs = resumeEpisode.currentPositionInMs
        // Duration is treated as seconds here. For example, 600 s with a position of 150000 ms
        // gives 600 - 150 = 450 s; toMinutes truncates that to 7, and 7 also selects the plural
        // form.
        val remainingSeconds = videoDuration - TimeUnit.MILLISECONDS.toSeconds(startInMs.toLong())
        val minutes = TimeUnit.SECONDS.toMinutes(remainingSeconds).toInt()
        remainingTimeView.setText(getResources().
             getQuantityString(R.plurals.remaining_minutes_format, minutes, minutes))
    }

}
