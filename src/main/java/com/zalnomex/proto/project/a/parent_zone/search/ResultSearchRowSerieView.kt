/*
 * Shows one series search result as a tappable row with a poster, a title and a season count. The
 * constructor inflates the layout into this view, applies padding and background, and sets a click
 * handler. setSerie keeps the SerieMetadata and fills the children from it. A tap forwards the
 * kept series to the SearchSerieListener, and only when both are set.
 */
package com.zalnomex.proto.project.a.parent_zone.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R
import coil.load
import app.search.SearchSerieListener
import app.series.SerieMetadata

class ResultSearchRowSerieView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private val poster: ImageView
    private val title: TextView
    private val count: TextView
    internal var listener: SearchSerieListener? = null
    internal var serie: SerieMetadata? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.result_search_row_serie, this)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.result_search_row_padding_horizontal)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.result_search_row_padding_vertical)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        poster = view.findViewById(R.id.result_search_row_serie_poster)
        title = view.findViewById(R.id.result_search_row_serie_title)
        count = view.findViewById(R.id.result_search_row_serie_count)

        setBackgroundResource(R.drawable.result_search_row_serie_background)
        setOnClickListener {
            // An unbound row ignores taps instead of reporting a null series.
            val serie = serie ?: return@setOnClickListener
            listener?.onSerieTapped(serie)
        }
    }

    fun setSerie(serie: SerieMetadata) {
        // Replaced on every setSerie call, so a tap reports the series whose data is shown.
        this.serie = serie
        val coverUrl = serie.coverUrl
        poster.load(coverUrl)
        title.text = serie.title
        // The size of seasons chooses the plural form and is also the number shown. For example, 3
        // seasons yields the plural text containing 3.
        count.text = resources.getQuantityString(
            R.plurals.search_results_serie_seasons,
            serie.seasons.size,
            serie.seasons.size
        )
    }

    fun setListener(listener: SearchSerieListener?) {
        this.listener = listener
    }
}
