/*
 * Shows a horizontal row of seasons by feeding an inflated RecyclerView through a SeasonsAdapter.
 * The view keeps its own listener and list and pushes each into the adapter when it is set.
 * setSeasons replaces the adapter's whole list and refreshes every row.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import app.childhood.home.SeasonCellListener as SeasonListener
import app.childhood.home.SeasonsAdapter
import season.LockableSeason

class MiddleChildhoodHomeFavoriteCellView(
    context: Context,
    attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private var seasons: List<LockableSeason>? = null
    private var listener: SeasonListener? = null
    private val adapter: SeasonsAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_home_favorite_cell_view, this)
        val recyclerView = findViewById<RecyclerView>(R.id.contentRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = SeasonsAdapter(0)
        // The listener field is still null at construction, so cells get a listener only after
        // setListener runs.
        adapter.listener = listener
        recyclerView.adapter = adapter
    }

    fun setListener(listener: SeasonListener?) {
        this.listener = listener
        adapter.listener = listener
    }

    fun setSeasons(seasons: List<LockableSeason>) {
        this.seasons = seasons
        // Clearing first stops repeated calls from stacking items, and an empty list leaves the
        // row blank.
        adapter.seasons.clear()
        adapter.seasons.addAll(seasons)
        adapter.notifyDataSetChanged()
    }
}
