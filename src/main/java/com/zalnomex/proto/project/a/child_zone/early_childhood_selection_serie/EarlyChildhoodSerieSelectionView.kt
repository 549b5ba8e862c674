/*
 * Builds a horizontal picker of series. It inflates the selection layout, wires the back button
 * through ClickDispatcher and item taps through ItemClickBinder, and gives both the same
 * ClickGuard instance. A HorizontalPickerLayoutManager with a center listener lays out the cells,
 * and a RecyclerSnapHelper is attached to the list. The presenter side pushes data through
 * setSeries and scrollToPosition. onMeasure keeps the recycler's side padding equal to half of the
 * free width. The presenter is lateinit and is only assigned through setPresenter.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_selection_serie

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.archive.EventBus as ClickGuard
import com.zalnomex.proto.project.a.common.HorizontalPickerLayoutManager
import com.bumptech.glide.c_2
import meldetro.selection.SelectionScrollListener
import app.feed.FeedAdapter
import app.cache.ItemClickBinder
import sections.EarlyChildhoodSectionListener
import app.meldetro.adapter.SerieSelectionPresenter
import app.meldetro.adapter.SerieSelectionScreen
import app.childhood.model.ChildhoodSerieModel
import snap.RecyclerSnapHelper
import app.ui.listeners.ClickDispatcher

class EarlyChildhoodSerieSelectionView : ConstraintLayout, SerieSelectionScreen {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * The setter is private, so setPresenter is the only way to assign the presenter. Reading it
     * before that throws.
     */
    lateinit var presenter: SerieSelectionPresenter
        private set
    lateinit var recyclerView: RecyclerView
    lateinit var categoryNameTv: TextView
    val adapter: FeedAdapter

    constructor(context: Context, attrs: AttributeSet?) :
            super(context, attrs) {
        val root = LayoutInflater.from(context).inflate(R.layout.early_childhood_selection_serie, this)
        // This single instance is shared by the back-button dispatcher and the item binder below.
        val clickGuard = ClickGuard()

        val backBtn = root.findViewById<View>(R.id.meldetro_serie_selection_back)
        backBtn.setOnClickListener(ClickDispatcher(6, clickGuard, this))

        recyclerView = root.findViewById(R.id.meldetro_serie_selection_recyclerview)

        categoryNameTv = root.findViewById(R.id.meldetro_serie_selection_category_tv)
        c_2.c(categoryNameTv)

        val layoutManager = HorizontalPickerLayoutManager(context)
        layoutManager.centerListener = EarlyChildhoodSectionListener(17, this, layoutManager)
        recyclerView.layoutManager = layoutManager

        adapter = FeedAdapter(ItemClickBinder(17, clickGuard, this))
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(SelectionScrollListener(this, 2))

        val helper = RecyclerSnapHelper(0)
        helper.attach(recyclerView)
    }

    fun setPresenter(presenter: SerieSelectionPresenter) {
        this.presenter = presenter
    }

    override fun setSeries(series: List<ChildhoodSerieModel>) {
        // Replaces the whole list and rebinds every item. An empty list leaves the picker with no
        // cells.
        adapter.items.clear()
        adapter.items.addAll(series)
        adapter.notifyDataSetChanged()
    }

    override fun scrollToPosition(position: Int) {
        recyclerView.scrollToPosition(position)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Add left/right recycler view padding so that the first/last serie
        // can be centered in the screen.
        val serieSize = resources.getDimensionPixelSize(R.dimen.early_childhood_selection_serie_side)
        // Half of the width left over beside one cell. For example, a 1080 px recycler with 300 px
        // cells gives (1080 - 300) / 2 = 390, so the first cell's center lands at 390 + 150 = 540,
        // which is the recycler's center.
        val desiredOuterPadding = ((recyclerView.measuredWidth - serieSize).toFloat() / 2f).toInt()
        // Padding is only changed when it differs, so a measure pass that already has the right
        // padding changes nothing.
        if (recyclerView.paddingStart != desiredOuterPadding || recyclerView.paddingEnd != desiredOuterPadding) {
            recyclerView.setPaddingRelative(
                desiredOuterPadding,
                recyclerView.paddingTop,
                desiredOuterPadding,
                recyclerView.paddingBottom,
            )
        }
    }
}
