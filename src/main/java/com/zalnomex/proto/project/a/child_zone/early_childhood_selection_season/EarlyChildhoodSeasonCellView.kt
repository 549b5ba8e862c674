/*
 * Builds one season cell by inflating its layout into this ConstraintLayout, with clipping turned
 * off, and keeping references to its image views. The cover image and the like button each get a
 * SeasonCellClickListener that holds this cell and either 0 or 1 to tell the taps apart. The
 * season and listener fields are lateinit and must be set before anything reads them.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import meldetro.seasonselection.SeasonCellClickListener
import meldetro.seasonselection.SeasonCellListener
import app.childhood.model.ChildhoodSeasonModel

class EarlyChildhoodSeasonCellView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    lateinit var thumbnailView: ImageView

    lateinit var coverImageView: ImageView

    lateinit var badgeView: ImageView

    lateinit var likeButton: ImageView

    lateinit var season: ChildhoodSeasonModel

    lateinit var listener: SeasonCellListener

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.early_childhood_season_cell_layout, this)
        clipChildren = false
        clipToPadding = false

        // The thumbnail and badge views are only looked up here; neither gets a click handler.
        thumbnailView = view.findViewById(R.id.season_thumbnail_image_view)
        coverImageView = view.findViewById(R.id.season_cover_image_view)
        coverImageView.setOnClickListener(SeasonCellClickListener(this, 0))
        badgeView = view.findViewById(R.id.season_badge_image_view)
        likeButton = view.findViewById(R.id.season_like_button)
        likeButton.setOnClickListener(SeasonCellClickListener(this, 1))
    }
}
