/*
 * Shows a titled, horizontally scrolling row of heroes. The inner RecyclerView uses a FeedAdapter
 * built with an AnalyticsTracker that holds this view and code 8. setHeroes sets the title and
 * replaces the adapter's items with the section's characters. setListener accepts null.
 */
package com.zalnomex.proto.project.a.parent_zone.library.home_feed

import app.analytics.AnalyticsTracker
import app.feed.FeedAdapter
import app.parentzone.home.HeroCellListener
import app.parentzone.home.HeroesSection
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R

class HeroesCell(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val title: TextView
    private val adapter: FeedAdapter
    internal var listener: HeroCellListener? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_library_hero_list, this)
        title = layout.findViewById(R.id.library_hero_title)

        val recyclerView = layout.findViewById<RecyclerView>(R.id.library_hero_recycler)
        // A horizontal LinearLayoutManager that is not reversed lays the heroes out left to right
        // in one row.
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))

        adapter = FeedAdapter(AnalyticsTracker(this, 8))
        recyclerView.setAdapter(adapter)
    }

    fun setHeroes(heroesMetadata: HeroesSection) {
        title.text = heroesMetadata.title

        // The adapter's own list is cleared and refilled in place rather than replaced.
        // notifyDataSetChanged then rebinds every visible item, because no per-item changes are
        // reported. An empty characters list leaves the row empty but keeps the title.
        val adapterData = adapter.items
        adapterData.clear()
        adapterData.addAll(heroesMetadata.characters)
        adapter.notifyDataSetChanged()
    }

    fun setListener(listener: HeroCellListener?) {
        this.listener = listener
    }

}
