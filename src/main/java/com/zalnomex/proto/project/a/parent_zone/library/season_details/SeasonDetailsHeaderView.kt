/*
 * Custom header view for a season details screen. The constructor inflates the header layout into
 * itself, caches its children and wires five clickable children to SeasonHeaderClickListener
 * instances. setModel binds a season Model in two tiers. Cover, title, tags, synopsis and credits
 * are rebuilt only when the model's season differs from the one bound before. The action button,
 * the locked/status area, the season number, the duration and the more-seasons link are refreshed
 * on every call. currentModel holds the previously bound model that this comparison relies on.
 * setStatus switches between the status group and the error view according to the download status.
 */
package com.zalnomex.proto.project.a.parent_zone.library.season_details

import com.zalnomex.proto.project.a.R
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
import app.database.ContextConfigFactory as MultiTypeHandler
import app.season.presenter.HeaderStatus as DownloadStatus
import app.season.presenter.SeasonHeaderClickListener
import app.season.presenter.SeasonHeaderListener
import app.season.presenter.Model as SeasonModel
import app.typeface.AppHelpers
import coil.load
import com.google.android.flexbox.FlexboxLayout
import rating.AgeRating
import season.SeasonMetadata
import tags.TagViews

class SeasonDetailsHeaderView : ConstraintLayout {

    val authorsView: TextView
    val illustratorsView: TextView
    val compositorsView: TextView
    val performersView: TextView
    val coverView: ImageView
    val titleView: TextView
    val synopsisView: TextView
    val durationView: TextView
    val tagsLayout: FlexboxLayout
    val actionButton: TextView
    val statusText: TextView
    val errorView: View
    val lockedView: View

    val seasonNumberView: TextView
    val moreSeasonsView: TextView
    val extraButton: TextView
    val statusGroup: Group
    /**
     * Formats the season duration shown in durationView on each setModel call.
     */
    val seasonFormatter: MultiTypeHandler
    var headerListener: SeasonHeaderListener? = null
    /**
     * The model from the previous setModel call; null before the first one.
     */
    var currentModel: SeasonModel? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        val root =
            LayoutInflater.from(context).inflate(R.layout.view_season_details_header, this)

        authorsView = root.findViewById(R.id.view_season_details_header_author)
        illustratorsView = root.findViewById(R.id.view_season_details_header_illustrator)
        compositorsView = root.findViewById(R.id.view_season_details_header_compositor)
        performersView = root.findViewById(R.id.view_season_details_header_performers)
        coverView = root.findViewById(R.id.view_season_details_header_cover)
        titleView = root.findViewById(R.id.view_season_details_header_title)
        synopsisView = root.findViewById(R.id.view_season_details_header_synopsis)
        durationView = root.findViewById(R.id.view_season_details_header_duration)
        tagsLayout = root.findViewById(R.id.view_season_details_header_tags)
        actionButton = root.findViewById(R.id.view_season_details_header_start)
        statusText = root.findViewById(R.id.view_season_details_header_status_text)
        errorView = root.findViewById(R.id.view_season_details_header_error)
        // Each clickable child gets its own SeasonHeaderClickListener holding this view and a
        // distinct integer from 0 to 4.
        errorView.setOnClickListener(SeasonHeaderClickListener(this, 0))

        lockedView = root.findViewById(R.id.view_season_details_header_locked)
        actionButton.setOnClickListener(
            SeasonHeaderClickListener(this, 1)
        )
        seasonNumberView = root.findViewById(R.id.view_season_details_header_seasons)
        moreSeasonsView = root.findViewById(R.id.view_season_details_header_more_seasons)
        moreSeasonsView.setOnClickListener(SeasonHeaderClickListener(this, 2))

        extraButton = root.findViewById(R.id.view_season_details_header_extra)
        extraButton.setOnClickListener(SeasonHeaderClickListener(this, 3))

        statusGroup = root.findViewById(R.id.view_season_details_header_status_group)

        root.findViewById<View>(R.id.view_season_details_header_status_close)
            .setOnClickListener(SeasonHeaderClickListener(this, 4))

        seasonFormatter = MultiTypeHandler(context, 3)
    }

    /**
     * Downloaded shows statusGroup and hides errorView. Error and NotDownloaded each set
     * statusText's message and left-hand icon, show errorView and hide statusGroup. setModel only
     * calls this for unlocked seasons.
     */
    private fun setStatus(status: DownloadStatus) {
        val context: Context = context
        val `when` = status
        val view = statusGroup
        val view5 = errorView
        val tv = statusText
        when (`when`) {
            DownloadStatus.Downloaded -> {
                view.visibility = View.VISIBLE
                view5.visibility = View.GONE
            }
            DownloadStatus.Error -> {
                tv.text = resources.getString(R.string.season_details_status_error)
                // The arguments run left, top, right, bottom, so the icon sits to the left of the
                // text at its intrinsic size.
                tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_audio_error),
                                                           null, null, null)
                view5.visibility = View.VISIBLE
                view.visibility = View.GONE
            }
            DownloadStatus.NotDownloaded -> {
                tv.text = resources.getString(R.string.season_details_status_not_downloaded)
                tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_book_download),
                                                           null, null, null)
                view5.visibility = View.VISIBLE
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Only the title prefix is bold. For a title of 7 characters the span covers indices 0 until
     * 7, and the space and synopsis after it stay regular.
     */
    private fun setSynopsisText(seasonMetadata: SeasonMetadata) {
        val synopsisTitle = resources.getString(R.string.season_details_metadata_synopsis_title)
        val createSpannableString =
            SpannableStringBuilder("$synopsisTitle ${seasonMetadata.synopsis}")
        createSpannableString.setSpan(StyleSpan(Typeface.BOLD), 0, synopsisTitle.length,
                                      Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        synopsisView.text = createSpannableString
    }

    fun setListener(listener: SeasonHeaderListener?) {
        headerListener = listener
    }

    fun setModel(model: SeasonModel) {
        val context: Context = context

        // True only when a model was bound before and its season equals the new one. On the first
        // call it is false, so the full bind runs.
        val alreadyLoaded = currentModel?.let { it.season == model.season } ?: false
        val numberSeasons = model.numberSeasonsInSerie

        val season = model.season
        val metadata = season.metadata

        if (!alreadyLoaded) {
            coverView.load(metadata.coverUrl)
            titleView.text = metadata.title
            // Clears the previous tags so rebinding a different season does not pile up tags.
            tagsLayout.removeAllViews()
            val rec = metadata.ageRating

            // Because this when is an expression over an enum it must cover every AgeRating
            // constant, so adding a constant requires a new label here.
            val ageLabel = when (rec) {
                AgeRating.FROM_3  -> "Dès 3 ans"
                AgeRating.FROM_5  -> "Dès 5 ans"
                AgeRating.FROM_7 -> "Dès 7 ans"
            }

            // Tag order is the age label first, then the goal tags, then the season-count tag if
            // there is one.
            tagsLayout.addView(TagViews.createTag(tagsLayout, ageLabel))

            TagViews.addTags(metadata.goals, tagsLayout)

            // The count tag appears only for series with more than one season; for 3 seasons the
            // resource string is formatted with 3.
            if (numberSeasons > 1) {
                val text = context.resources.getString(
                    R.string.season_details_tag_number_seasons, numberSeasons
                )
                tagsLayout.addView(TagViews.createTag(tagsLayout, text))
            }

            setSynopsisText(seasonMetadata = metadata)

            val context: Context = this.context

            val serie = model.serie

            val authors = AppHelpers.buildAuthorsText(context, serie.authors)
            authorsView.text = authors

            val illustrators = serie.illustrators
            // Illustrators and compositors are hidden when their lists are empty, while authors
            // and performers are always set.
            if (illustrators.isEmpty()) {
                illustratorsView.visibility = View.GONE
            } else {
                illustratorsView.visibility = View.VISIBLE
                illustratorsView.text = AppHelpers.buildIllustratorsText(context, illustrators)
            }

            val compositors = serie.compositors
            if (compositors.isEmpty()) {
                compositorsView.visibility = View.GONE
            } else {
                compositorsView.visibility = View.VISIBLE
                compositorsView.text = AppHelpers.buildCompositorsText(context, compositors)
            }

            performersView.text = AppHelpers.buildPerformersText(context, serie.mainPerformers)
        }

        // Stored after the comparison above, so the next call compares against this model.
        currentModel = model

        // Preview mode shows the preview label in purplish grey; otherwise the start label is
        // shown in blue.
        when (model.isCurrentPreview) {
            true -> {
                actionButton.setText(R.string.season_details_preview)
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.purplish_grey))
            }

            false -> {
                actionButton.setText(R.string.season_details_start)
                actionButton.setTextColor(ContextCompat.getColor(context, R.color.blue))
            }
        }

        // A locked season hides the status, error and extra views. The unlocked path shows
        // extraButton again.
        if (season.isLocked) {
            lockedView.visibility = View.VISIBLE
            extraButton.visibility = View.GONE
            statusGroup.visibility = View.GONE
            errorView.visibility = View.GONE
        } else {
            // check album status to decide which status to display...
            lockedView.visibility = View.GONE
            extraButton.visibility = View.VISIBLE
            // setStatus restores the visibility of either statusGroup or errorView, both of which
            // the locked branch hides.
            setStatus(status = model.status)
        }

        // Set on every call from the season's index1Base, even when the static content was
        // skipped.
        seasonNumberView.text = resources.getString(
            R.string.season_details_season_number, metadata.index1Base
        )
        durationView.text = seasonFormatter.formatSeasonDuration(metadata)
        // Uses the same threshold as the season-count tag: the link is shown only for more than
        // one season.
        moreSeasonsView.visibility = if (numberSeasons > 1) View.VISIBLE else View.GONE
    }
}
