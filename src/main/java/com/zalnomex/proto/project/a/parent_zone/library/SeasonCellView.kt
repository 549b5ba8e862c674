/*
 * Displays one season as a grid cell. setSeason keeps the metadata, loads its cover with Coil and
 * shows its title. The whole cell is clickable through a ClickHandler that holds this view and
 * code 10. Both season and listener start as null and are only replaced, never cleared, by their
 * setters.
 */
package com.zalnomex.proto.project.a.parent_zone.library

import app.parentzone.library.SeasonCellListener
import app.tasks.ClickHandler
import season.SeasonMetadata
import coil.load
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R

class SeasonCellView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    internal var season: SeasonMetadata? = null
    internal var listener: SeasonCellListener? = null

    private val text: TextView
    private val illustration: ImageView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_library_season_cell, this)

        illustration = layout.findViewById(R.id.season_cell_illustration)
        text = layout.findViewById(R.id.season_cell_text)

        // The background is set on this ConstraintLayout itself, not on the inflated children, so
        // it covers the whole cell.
        setBackgroundResource(R.drawable.background_library_cell)

        setOnClickListener(ClickHandler(this, 10))
    }

    fun setListener(listener: SeasonCellListener) {
        this.listener = listener
    }

    fun setSeason(seasonMetadata: SeasonMetadata) {
        this.season = seasonMetadata

        val illustrationUrl = seasonMetadata.coverUrl

        // Coil's load starts an asynchronous request for this ImageView. A later setSeason on a
        // recycled cell replaces that request.
        illustration.load(illustrationUrl)
        text.text = seasonMetadata.title
    }

}
