/*
 * Shows a promoted season as an image with a title. setSeason stores the metadata, loads the cover
 * with Coil and sets the text. Clicks are taken on the layout's root element through a
 * ClickHandler that holds this view and code 13. The listener type is TypedWrapper, imported under
 * the alias PromotedSeasonListener, and setListener accepts null.
 */
package com.zalnomex.proto.project.a.parent_zone.library.home_feed

import app.feed.TypedWrapper as PromotedSeasonListener
import app.tasks.ClickHandler
import season.SeasonMetadata
import coil.load
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R

class PromotedSeasonCellView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    internal var season: SeasonMetadata? = null
    internal var listener: PromotedSeasonListener? = null

    private val text: TextView
    private val illustration: ImageView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_library_promoted_season, this)

        illustration = layout.findViewById(R.id.library_promoted_season_illustration)
        text = layout.findViewById(R.id.library_promoted_season_text)

        // The handler is attached to the inflated root element rather than to this
        // ConstraintLayout, so the clickable area is that element's bounds.
        layout.findViewById<View>(R.id.library_promoted_season_root).setOnClickListener(ClickHandler(this, 13))
    }

    fun setListener(listener: PromotedSeasonListener?) {
        this.listener = listener
    }

    fun setSeason(season: SeasonMetadata) {
        this.season = season

        val illustrationUrl = season.coverUrl

        illustration.load(illustrationUrl)
        text.text = season.title
    }

}
