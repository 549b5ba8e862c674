/*
 * Shows a titled, horizontal row whose items are either series or seasons. Two FeedAdapters are
 * built once: one with a TypedWrapper and one with an EventRelay, each holding this view.
 * setSection puts the matching adapter on the RecyclerView and replaces its items. The type of the
 * first item decides which branch runs, so a section is expected to hold only one type.
 */
package com.zalnomex.proto.project.a.parent_zone.library.home_feed

import app.feed.FeedAdapter
import app.feed.TypedWrapper
import app.parentzone.home.ContentMetadata
import app.parentzone.home.SectionCellListener as HomeSectionListener
import app.parentzone.home.ParentHomeSection
import app.profile.EventRelay
import app.series.SerieMetadata
import season.SeasonMetadata
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R

class SectionCellView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val title: TextView
    private val recyclerView: RecyclerView

    private val seasonAdapter: FeedAdapter
    private val serieAdapter: FeedAdapter

    private var section: ParentHomeSection? = null
    internal var listener: HomeSectionListener? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_library_section, this)

        title = layout.findViewById(R.id.library_section_title)
        recyclerView = layout.findViewById(R.id.library_section_recycler)

        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))

        // Both adapters exist from construction, so changing the row type only swaps which one is
        // attached. The adapter that is not attached keeps its previous items.
        seasonAdapter = FeedAdapter(TypedWrapper(this, 4))
        serieAdapter = FeedAdapter(EventRelay(this, 6), 0.toByte())
    }

    fun setListener(listener: HomeSectionListener?) {
        this.listener = listener
    }

    fun setSection(section: ParentHomeSection) {
        this.section = section

        title.text = section.sectionTitle

        // The first item decides which adapter the row uses
        val itemType = section.items.first() as ContentMetadata

        // An empty items list makes first() throw NoSuchElementException, and a first item that is
        // not ContentMetadata throws ClassCastException. The list casts below are unchecked under
        // erasure, so items after the first are not verified here.
        if (itemType is SerieMetadata) {
            recyclerView.setAdapter(serieAdapter)
            val oopsThatClass = section.items as List<SerieMetadata>
            val items = serieAdapter.items
            items.clear()
            items.addAll(oopsThatClass)
            serieAdapter.notifyDataSetChanged()
        } else if (itemType is SeasonMetadata) {
            recyclerView.setAdapter(seasonAdapter)
            val canthavethisjava7 = section.items as List<SeasonMetadata>
            val items = seasonAdapter.items
            items.clear()
            items.addAll(canthavethisjava7)
            seasonAdapter.notifyDataSetChanged()
        }
    }

}
