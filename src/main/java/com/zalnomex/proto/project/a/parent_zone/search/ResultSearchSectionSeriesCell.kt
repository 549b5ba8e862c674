/*
 * Shows series search results in a vertical RecyclerView with a FeedAdapter, which is built once
 * in the constructor. The adapter receives a TypedWrapper created from this cell. setSeries
 * replaces the adapter's contents with the given list and redraws all rows. setListener only
 * records the listener.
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
import app.feed.TypedWrapper
import search.SearchSeriesSectionListener
import app.series.SerieMetadata

class ResultSearchSectionSeriesCell(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private val adapter: FeedAdapter
    internal var listener: SearchSeriesSectionListener? = null
    private var series: List<SerieMetadata>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.result_search_section_series_cell, this)

        val recyclerView = findViewById<RecyclerView>(R.id.result_search_section_series_list)
        // A default LinearLayoutManager stacks the rows vertically.
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = FeedAdapter(
            TypedWrapper(this, 6),
            0.toByte()
        )
        recyclerView.adapter = adapter
    }

    fun setSeries(series: List<SerieMetadata>) {
        this.series = series
        with(adapter) {
            // Each call discards the previous results before adding the new ones, so repeated
            // searches never accumulate rows.
            items.clear()
            items.addAll(series)
            // No item-level diff is reported, so the RecyclerView rebinds every visible row.
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: SearchSeriesSectionListener?) {
        this.listener = listener
    }
}
