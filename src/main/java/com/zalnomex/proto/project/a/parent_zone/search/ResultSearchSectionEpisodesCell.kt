/*
 * Shows episode search results in a vertical RecyclerView backed by a FeedAdapter, which is
 * created once in the constructor. setEpisodes replaces the adapter's items with the given list
 * and redraws every row. Events raised by the adapter go to whatever SearchEpisodesSectionListener
 * is set when each event arrives, so setListener may be called after construction.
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
import app.search.EpisodeSearchItem
import search.SearchEpisodesSectionListener

class ResultSearchSectionEpisodesCell(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private val adapter: FeedAdapter
    internal var listener: SearchEpisodesSectionListener? = null
    private var episodes: List<EpisodeSearchItem>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.result_search_section_episodes_cell, this)

        val recyclerView = findViewById<RecyclerView>(R.id.result_search_section_episodes_list)
        recyclerView.layoutManager = LinearLayoutManager(context)

        adapter = FeedAdapter(
            {
                // The listener is read on each event rather than captured, so events that arrive
                // before setListener are dropped.
                listener?.onEventReceived(it)
            },
            '\u0000'
        )
        recyclerView.adapter = adapter
    }

    fun setEpisodes(episodes: List<EpisodeSearchItem>) {
        this.episodes = episodes
        with(adapter) {
            // Clearing before adding makes each call a full replacement, not an append.
            // notifyDataSetChanged then rebinds all rows, because no finer-grained change is
            // reported.
            items.clear()
            items.addAll(episodes)
            notifyDataSetChanged()
        }
    }

    fun setListener(listener: SearchEpisodesSectionListener?) {
        this.listener = listener
    }
}
