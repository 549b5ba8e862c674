/*
 * Shows one season as a list row: poster, season title, episode count and, optionally, a download
 * status icon with a progress bar. The child views are inflated and looked up once at
 * construction, and bind fills them from a SeasonDetails. bind also stores that SeasonDetails in
 * seasonDetails, so it is still available after binding. Taps on the row and on the status icon
 * are handed to SeasonRowClickListener instances built with this view. The receiver given to
 * setListener is kept in listener.
 */
package com.zalnomex.proto.project.a.parent_zone.library.serie_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.library.seriedetails.SeasonDetails
import app.library.seriedetails.SeasonRowClickListener
import app.library.seriedetails.SeasonRowListener
import app.pager3.DownloadStatus
import coil.load

class SeasonRowView constructor(
    context: Context,
    attrs: AttributeSet?
) :ConstraintLayout(context, attrs) {
    private val posterImage: ImageView
    private val episodeCountText: TextView
    private val titleText: TextView
    private val statusIcon: ImageView
    private val progressBar: ProgressBar
    /**
     * Last season passed to bind; null until the first bind.
     */
    internal var seasonDetails: SeasonDetails? = null
    internal var listener: SeasonRowListener? = null

    init {
        // Inflates into this ConstraintLayout itself as root, so the lookups below search its
        // newly added children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_season_row, this)
        val horizontal = resources.getDimensionPixelSize(R.dimen.module_m)
        val vertical = resources.getDimensionPixelSize(R.dimen.module_ml)
        // Padding is applied in code, module_m on the sides and module_ml on top and bottom, so
        // every row built by this constructor gets the same insets.
        setPadding(
            horizontal,
            vertical,
            horizontal,
            vertical
        )
        statusIcon = view.findViewById(R.id.btn_status)
        progressBar = view.findViewById(R.id.progress_download)
        posterImage = view.findViewById(R.id.img_poster)
        episodeCountText = view.findViewById(R.id.txt_episode_count)
        titleText = view.findViewById(R.id.title_txt)

        // The row and the status icon share one listener type, told apart by the second argument:
        // 0 for the whole row, 1 for the icon.
        setOnClickListener(SeasonRowClickListener(this, 0))
        statusIcon.setOnClickListener(SeasonRowClickListener(this, 1))
    }

    /**
     * Every branch sets the icon image, tint, enabled state and progress bar visibility, so a
     * reused row keeps nothing from its previous status.
     */
    private fun setStatus(status: DownloadStatus) {
        val statusIconView = statusIcon
        val progressBar = progressBar
        when (status) {
            DownloadStatus.TO_DOWNLOAD -> {
                progressBar.setVisibility(View.GONE)
                statusIconView.setImageResource(R.drawable.download_button)
                statusIconView.setColorFilter(ContextCompat.getColor(context, R.color.global_primary))
                statusIconView.setEnabled(true)
            }
            // A finished download shows a black check and disables the icon, so it no longer
            // reacts to taps.
            DownloadStatus.DOWNLOADED -> {
                progressBar.setVisibility(View.GONE)
                statusIconView.setImageResource(R.drawable.ic_check)
                statusIconView.setColorFilter(ContextCompat.getColor(context, R.color.black))
                statusIconView.setEnabled(false)
            }

            // While downloading, the progress bar shows and the icon switches to pause but stays
            // enabled, so it can still be tapped.
            DownloadStatus.DOWNLOADING -> {
                progressBar.setVisibility(View.VISIBLE)
                statusIconView.setImageResource(R.drawable.pause_download_button)
                statusIconView.setColorFilter(ContextCompat.getColor(context, R.color.black))
                statusIconView.setEnabled(true)
            }

        }
    }



    /**
     * Overwrites every displayed value from the given season; nothing is cleared in between, so
     * each rebind must go through here.
     */
    fun bind(seasonDetails: SeasonDetails, showStatus: Boolean) {
        this.seasonDetails = seasonDetails
        posterImage.load(seasonDetails.season.coverUrl)
        titleText.text = resources.getString(R.string.season_number_name, seasonDetails.season.index1Base)
        // The episode count is both the plural selector and the format argument: 1 episode picks
        // the singular form showing 1, 12 picks the plural form showing 12.
        episodeCountText.text = resources.getQuantityString(
            R.plurals.episode_in_the_season_number,
            seasonDetails.season.episodes.size,
            seasonDetails.season.episodes.size
        )

        if (showStatus) {
            statusIcon.setVisibility(View.VISIBLE)
            setStatus(seasonDetails.contentStatus)
        } else {
            // The progress bar is hidden too, because an earlier bind with DOWNLOADING may have
            // left it visible.
            statusIcon.setVisibility(View.GONE)
            progressBar.setVisibility(View.GONE)
        }
    }

    fun setListener(listener: SeasonRowListener?) {
        this.listener = listener
    }
}
