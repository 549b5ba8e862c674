/*
 * Shows season search results in a vertical RecyclerView driven by a FeedAdapter, which is built
 * once in the constructor. Here the adapter receives an AnalyticsTracker created from this cell in
 * place of a lambda. setSeasons swaps the adapter's whole item list for the new one and asks the
 * list to redraw all rows. setListener only stores the listener.
 */
package com.zalnomex.proto.project.a.parent_zone.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import app.feed.FeedAdapter
import app.analytics.AnalyticsTracker
import search.SearchSeasonsSectionListener
import season.SeasonMetadata

class ResultSearchSectionSeasonsCell(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private val adapter: FeedAdapter
    internal var listener: SearchSeasonsSectionListener? = null
    private var seasons: List<SeasonMetadata>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.result_search_section_seasons_cell, this)

        val recyclerView = findViewById<RecyclerView>(R.id.result_search_section_seasons_list)
        // A LinearLayoutManager with no orientation argument lays rows out vertically.
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = FeedAdapter(
            AnalyticsTracker(this, 5),
            0.toByte()
        )
        recyclerView.adapter = adapter
    }

    fun setSeasons(seasons: List<SeasonMetadata>) {
        this.seasons = seasons
        with(adapter) {
            // Clearing first means the adapter holds exactly the latest list. Passing an empty
            // list leaves no rows.
            items.clear()
            items.addAll(seasons)
            // Every row is rebound because the change is reported as a whole-data change.
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: SearchSeasonsSectionListener?) {
        this.listener = listener
    }
}
