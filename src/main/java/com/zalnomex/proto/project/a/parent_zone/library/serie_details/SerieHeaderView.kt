/*
 * Header at the top of the series details, showing a poster, tags, synopsis, credit lines, an
 * action button and a download status area. setModel is the entry point. It rebuilds the content
 * views only when the series differs from the one in currentModel, and it always refreshes the
 * action button and the status area. setStatus reads currentModel, so it runs only after setModel
 * has stored the new model. Clicks on the action, status and cancel buttons go to
 * SerieHeaderClickListener instances built with this view. The receiver given to setListener is
 * kept in listener.
 */
package com.zalnomex.proto.project.a.parent_zone.library.serie_details

import com.zalnomex.proto.project.a.R
import tags.TagViews as TagFactory
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.library.seriedetails.SerieHeaderClickListener
import app.library.seriedetails.SerieHeaderListener
import app.library.seriedetails.SerieHeaderModel
import app.pager3.DownloadStatus
import rating.AgeRating
import app.series.SerieMetadata
import app.typeface.AppHelpers
import coil.load
import com.google.android.flexbox.FlexboxLayout
import com.ralvalor.sdk.billingkit.w_2

class SerieHeaderView constructor(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    private val posterImage: ImageView
    private val titleText: TextView
    private val summaryText: TextView
    private val castText: TextView
    private val directorText: TextView
    private val tagsLayout: FlexboxLayout
    private val actionButton: TextView
    private val statusContainer: View
    private val statusGroup: Group
    private val statusText: TextView
    private val statusButton: View
    private val synopsisText: TextView

    init {
        // Inflates into this view itself, so the fields below are found among its new children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_serie_header, this)
        posterImage = view.findViewById(R.id.poster_img)
        synopsisText = view.findViewById(R.id.synopsis_txt)
        tagsLayout = view.findViewById(R.id.tag_layout)
        actionButton = view.findViewById(R.id.action_btn)
        statusContainer = view.findViewById(R.id.status_container)
        // The action, status and cancel buttons share one click listener type, told apart by the
        // second argument: 0, 1 and 2.
        actionButton.setOnClickListener(SerieHeaderClickListener(this, 0))

        titleText = view.findViewById(R.id.authors_txt)
        summaryText = view.findViewById(R.id.summary_txt)
        castText = view.findViewById(R.id.cast_txt)
        directorText = view.findViewById(R.id.director_txt)
        statusText = view.findViewById(R.id.status_label)
        statusButton = view.findViewById(R.id.status_btn)
        statusButton.setOnClickListener(SerieHeaderClickListener(this, 1))
        statusGroup = view.findViewById(R.id.group_status)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(SerieHeaderClickListener(this, 2))
    }

    /**
     * TO_DOWNLOAD and DOWNLOADED show the status label and its button and hide the in-progress
     * group; DOWNLOADING does the reverse and leaves the label text unchanged.
     */
    private fun setStatus(status: DownloadStatus) {
        val group = statusGroup
        val button = statusButton
        val text = statusText
        when (status) {
            DownloadStatus.TO_DOWNLOAD -> {
                // setModel stores currentModel before it calls this method, so the assertion holds
                // on that path. A series with exactly one season gets single_season, and any other
                // count gets several_seasons.
                val currentModel = this.currentModel!!
                val label =
                    resources.getString(if (currentModel.serie.metadata.seasons.size == 1) R.string.single_season else R.string.several_seasons)

                text.setText(label)
                text.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getContext(), R.drawable.download),
                    null,
                    null,
                    null
                )
                button.setVisibility(View.VISIBLE)
                group.setVisibility(View.GONE)
            }

            DownloadStatus.DOWNLOADED -> {
                text.setText(resources.getString(R.string.offline_mode_disponible))
                text.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(getContext(), R.drawable.ic_check),
                    null,
                    null,
                    null
                )
                button.setVisibility(View.VISIBLE)
                group.setVisibility(View.GONE)
            }

            DownloadStatus.DOWNLOADING -> {
                group.setVisibility(View.VISIBLE)
                button.setVisibility(View.GONE)
            }
        }
    }

    private fun setSynopsisText(serie: SerieMetadata) {
        val prefix = resources.getString(R.string.synopsis)
        // Builds the synopsis line from the localized synopsis label and the series synopsis; the
        // span below bolds the first prefix.length characters of the result.
        val fulLPrefix = w_2.n(prefix, " ", serie.synopsis)
        val synopsis =SpannableStringBuilder(fulLPrefix)
        synopsis.setSpan(StyleSpan(Typeface.BOLD), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        synopsisText.setText(synopsis)
    }

    fun setModel(model: SerieHeaderModel) {
        // True for the first model, or when serie differs from the current one; later models for
        // the same series skip reloading the poster, tags and texts and only refresh the button
        // and status.
        val changed = currentModel==null || currentModel?.serie != model.serie
        val serie = model.serie
        if (changed) {
            val metadata = serie.metadata
            posterImage.load(metadata.coverUrl)
            // Tags are cleared before being re-added, so switching series does not stack the
            // previous series' tags.
            tagsLayout.removeAllViews()

            // Each age rating maps to a fixed label, for example FROM_5 gives "Dès 5 ans". As a
            // when expression without else it must cover every AgeRating value, so a new rating
            // also needs a branch here.
            val ageTag = when (metadata.ageRating) {
                AgeRating.FROM_3 -> "Dès 3 ans"
                AgeRating.FROM_5 -> "Dès 5 ans"
                AgeRating.FROM_7 -> "Dès 7 ans"
            }
            tagsLayout.addView(TagFactory.createTag(tagsLayout, ageTag))

            TagFactory.addTags(metadata.goals, tagsLayout)
            val seasons = metadata.seasons
            // The season-count tag appears only for more than one season: 3 seasons adds an
            // x_seasons tag showing 3, while a single season adds none.
            if (seasons.size > 1) {
                val seasonTag = resources.getString(R.string.x_seasons, seasons.size)
                tagsLayout.addView(TagFactory.createTag(tagsLayout, seasonTag))
            }

            setSynopsisText(metadata)
            titleText.setText(AppHelpers.buildAuthorsText(context, metadata.authors))
            val summary = metadata.illustrators
            // An empty illustrators string hides this line instead of showing an empty credit;
            // compositors below follow the same rule.
            if (summary.length == 0) {
                summaryText.setVisibility(View.GONE)
            } else {
                summaryText.setVisibility(View.VISIBLE)
                val summaryText = summaryText
                summaryText.setText(AppHelpers.buildIllustratorsText(context, summary))
            }

            val compositors = metadata.compositors
            if (compositors.length == 0) {
                castText.setVisibility(View.GONE)
            } else {
                castText.setVisibility(View.VISIBLE)
                val castText = castText
                castText.setText(AppHelpers.buildCompositorsText(context, compositors))
            }

            directorText.setText(AppHelpers.buildPerformersText(context, metadata.mainPerformers))
        }

        // Stored before setStatus runs, because setStatus reads currentModel.
        currentModel = model
        val isCurrentPreview = model.isCurrentPreview
        // When this series is the current preview, the button shows view_seasons_button in white;
        // otherwise it shows preview_button in black60.
        val actionLabel = if (isCurrentPreview) {
            R.string.view_seasons_button
        } else {
            R.string.preview_button
        }
        actionButton.setText(actionLabel)
        val textColor = if (isCurrentPreview) {
            R.color.white
        } else {
            R.color.black60
        }
        actionButton.setTextColor(ContextCompat.getColor(getContext(), textColor))
        // For premium users the container is hidden while setStatus updates the label, button and
        // group; for other users the container is shown and both the group and the status button
        // are hidden.
        if (serie.isUserPremium) {
            statusContainer.setVisibility(View.GONE)
            setStatus(model.status)
        } else {
            statusContainer.setVisibility(View.VISIBLE)
            statusGroup.setVisibility(View.GONE)
            statusButton.setVisibility(View.GONE)
        }
    }

    fun setListener(listener: SerieHeaderListener?) {
        this.listener = listener
    }

    /**
     * Last model passed to setModel; it is null until the first call, which is why that first call
     * always runs the full build.
     */
    var currentModel: SerieHeaderModel? = null
    internal var listener: SerieHeaderListener? = null
}
