/*
 * Horizontal picker of early-childhood sections under a title, built on a RecyclerView with a
 * HorizontalPickerLayoutManager, a FeedAdapter and a RecyclerSnapHelper attached. The layout
 * manager's centre events go to an ItemClickBinder holding this view and the manager. Adapter
 * cells report through an EarlyChildhoodSectionListener that shares a newly created EventBus.
 * showSections replaces the adapter items and keeps selectedPosition inside the new list.
 * onMeasure sizes the side padding from the card width. setPresenter must come before any
 * non-empty showSections call.
 */
package com.zalnomex.proto.project.a.child_zone.ixravio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.common.HorizontalPickerLayoutManager
import com.bumptech.glide.c_2
import ixravio.EarlyChildhoodHomeListener as EarlyChildhoodHomeScreen
import ixravio.EarlyChildhoodHomeUserAction as HomePresenter
import ixravio.EarlyChildhoodHomeSection
import app.archive.EventBus
import sections.EarlyChildhoodSectionListener
import app.cache.ItemClickBinder
import snap.RecyclerSnapHelper
import app.feed.FeedAdapter

class EarlyChildhoodHomeView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    EarlyChildhoodHomeScreen {
    lateinit var presenter: HomePresenter
        private set
    /**
     * Index of the centred section. It survives list replacement and is clamped to the new size in
     * showSections.
     */
    var selectedPosition: Int = 0
    lateinit var title: TextView
    lateinit var recyclerView: RecyclerView
    val adapter: FeedAdapter

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ixravio, this)
        title = view.findViewById(R.id.title)
        c_2.c(title)
        recyclerView = view.findViewById(R.id.recycler_view)
        val layoutManager = HorizontalPickerLayoutManager(context)
        layoutManager.centerListener = ItemClickBinder(6, this, layoutManager)
        recyclerView.setLayoutManager(layoutManager)
        val eventBus = EventBus()
        adapter = FeedAdapter(EarlyChildhoodSectionListener(6, eventBus, this))
        recyclerView.setAdapter(adapter)
        val snapHelper = RecyclerSnapHelper(0)
        snapHelper.attachTo(recyclerView)
    }

    fun setPresenter(presenter: HomePresenter) {
        this.presenter = presenter
    }

    /**
     * The section at the selected position, or the last one when the list got shorter, is centred
     * again and told to the presenter.
     */
    fun showSections(title: String, sections: List<EarlyChildhoodHomeSection>) {
        this.title.text = title
        adapter.items.clear()
        adapter.items.addAll(sections)
        adapter.notifyDataSetChanged()
        // An empty list keeps the old selectedPosition, does not scroll and tells the presenter
        // nothing.
        if (sections.isEmpty()) return
        // Example: selectedPosition 5 with 3 sections becomes 2.
        selectedPosition = minOf(selectedPosition, sections.size - 1)
        recyclerView.scrollToPosition(selectedPosition)
        presenter.onSectionCentered(sections[selectedPosition])
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val res = getResources()
        val cardWidth = res.getDimensionPixelSize(R.dimen.early_childhood_section_card_width)
        // Horizontal padding that lets the first and last cards sit in the centre.
        val paddingHorizontal = (recyclerView.getMeasuredWidth() - cardWidth) / 2f
        // Example: a measured width of 1080 and a card width of 600 give (1080 - 600) / 2 = 240 px
        // on each side. toInt drops any .5 remainder.
        val paddingHorizontalPx = paddingHorizontal.toInt()
        val paddingStart = recyclerView.getPaddingStart()
        val paddingEnd = recyclerView.getPaddingEnd()

        // Returning when the padding already matches avoids calling setPaddingRelative, which
        // requests another layout, on every measure pass.
        if (paddingStart == paddingHorizontalPx && paddingEnd == paddingHorizontalPx) {
            return
        }
        val paddingTop = recyclerView.getPaddingTop()
        // Only start and end padding change; the top and bottom padding are kept.
        recyclerView.setPaddingRelative(paddingHorizontalPx, paddingTop, paddingHorizontalPx, recyclerView.getPaddingBottom())
    }
}
