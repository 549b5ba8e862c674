/*
 * Shows one home section as a title over a horizontal list and chooses a season adapter or a
 * series adapter for each section. Both adapters are built once in init and swapped on the shared
 * RecyclerView. Series clicks go through a lambda that reads this view's listener at tap time.
 * Season clicks go through a ListenerProxy that holds this view.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import app.feed.FeedAdapter
import app.childhood.home.MiddleChildhoodSerieListener
import app.childhood.home.SeasonsAdapter
import app.childprofile.ui.ListenerProxy
import home.SectionListener
import season.LockableSeason
import season.LockableSerie
import app.home.LockableHomeSection

class MiddleChildhoodHomeSectionCellView(
    context: Context,
    attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    internal var section: LockableHomeSection? = null
    internal var listener: SectionListener? = null

    private val title: TextView
    private val recyclerView: RecyclerView
    private val adapterSeason: SeasonsAdapter
    private val adapterSerie: FeedAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_home_section_cell_view_a, this)
        title = findViewById(R.id.sectionTitle)
        recyclerView = findViewById(R.id.sectionContentRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapterSeason = SeasonsAdapter(1)
        // The wrapper reads the listener at click time, so setListener needs no rebinding.
        adapterSeason.listener = ListenerProxy(this, 9)
        adapterSerie = FeedAdapter(11)
        // A tap on a series before setListener throws NullPointerException from the !!.
        adapterSerie.listener = MiddleChildhoodSerieListener { serie -> listener!!.onSerieClicked(serie) }
    }

    fun setListener(listener: SectionListener?) {
        this.listener = listener
    }

    fun setSection(section: LockableHomeSection) {
        this.section = section
        title.text = section.title
        // The first item decides whether the section lists series or seasons
        if (section.content.firstOrNull() is LockableSerie) {
            // Swapping adapters on the same RecyclerView lets a reused cell change between series
            // and seasons from one section to the next.
            recyclerView.setAdapter(adapterSerie)
            adapterSerie.items.clear()
            adapterSerie.items.addAll(section.content as List<LockableSerie>)
            adapterSerie.notifyDataSetChanged()
        } else {
            recyclerView.setAdapter(adapterSeason)
            adapterSeason.seasons.clear()
            adapterSeason.seasons.addAll(section.content as List<LockableSeason>)
            adapterSeason.notifyDataSetChanged()
        }
    }
}
