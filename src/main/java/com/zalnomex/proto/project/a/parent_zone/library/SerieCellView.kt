/*
 * Displays one series as a grid cell. setSeason takes SerieMetadata, stores it, loads its cover
 * with Coil and shows its title. The whole cell reports clicks through a ClickHandler that holds
 * this view and code 11. The listener starts as null and is set only through setListener.
 */
package com.zalnomex.proto.project.a.parent_zone.library

import app.parentzone.library.SerieCellListener
import app.tasks.ClickHandler
import app.series.SerieMetadata
import coil.load
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R

class SerieCellView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    internal var serie: SerieMetadata? = null
    internal var listener: SerieCellListener? = null

    private val text: TextView
    private val illustration: ImageView

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_library_serie_cell, this)

        illustration = layout.findViewById(R.id.serie_cell_illustration)
        text = layout.findViewById(R.id.serie_cell_text)

        // This cell uses its own background drawable, so a series cell looks different from a
        // season cell.
        setBackgroundResource(R.drawable.background_serie_cell)

        setOnClickListener(ClickHandler(this, 11))
    }

    fun setListener(listener: SerieCellListener) {
        this.listener = listener
    }

    /**
     * The name matches the season cell's setter, but the argument here is SerieMetadata, and the
     * cover and title come from it.
     */
    fun setSeason(serieMetadata: SerieMetadata) {
        this.serie = serieMetadata

        val illustrationUrl = serieMetadata.coverUrl

        illustration.load(illustrationUrl)
        text.text = serieMetadata.title
    }

}
