/*
 * Shows a horizontal, snapping picker of seasons under a title and implements
 * SeasonSelectionContract, which lets the presenter change the background color. The init block
 * inflates the layout. It gives the back button a ClickDispatcher and the adapter an
 * ItemClickBinder that share one EventBus, and the layout manager reports its centered item to an
 * EarlyChildhoodSectionListener. scrollToSeason finds a season in the adapter's items and scrolls
 * to it. onMeasure pads the list so that its first and last items can reach the center.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.archive.EventBus
import app.childhood.model.ChildhoodSeasonModel
import app.cache.ItemClickBinder
import app.ui.listeners.ClickDispatcher
import sections.EarlyChildhoodSectionListener
import meldetro.selection.SelectionAdapter
import meldetro.selection.SelectionScrollListener
import meldetro.seasonselection.SeasonPresenter
import meldetro.seasonselection.SeasonSelectionContract
import com.zalnomex.proto.project.a.common.HorizontalPickerLayoutManager
import snap.RecyclerSnapHelper

class EarlyChildhoodSeasonSelectionView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), SeasonSelectionContract {

    lateinit var titleView: TextView

    lateinit var recyclerView: RecyclerView

    val adapter: SelectionAdapter

    lateinit var presenter: SeasonPresenter

    /**
     * Starts at DEFAULT_INDEX, 0; no code in this class changes it afterwards.
     */
    var selectedIndex: Int = DEFAULT_INDEX

    override fun setScreenBackgroundColor(color: Int) {
        setBackgroundColor(color)
    }

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.early_childhood_season_selection_view, this)
        titleView = view.findViewById(R.id.selection_title)
        com.bumptech.glide.c_2.c(titleView)
        recyclerView = view.findViewById(R.id.season_selection_recycler_view)
        val eventBus = EventBus()

        view.findViewById<View>(R.id.season_selection_back_button).setOnClickListener(ClickDispatcher(4, eventBus, this))
        val layoutManager = HorizontalPickerLayoutManager(context)
        layoutManager.centerListener = EarlyChildhoodSectionListener(15, this, layoutManager)
        recyclerView.layoutManager = layoutManager
        adapter = SelectionAdapter(ItemClickBinder(15, eventBus, this))
        recyclerView.adapter = adapter
        // The scroll listener gets 1 here, where the episode picker passes DEFAULT_INDEX, 0.
        recyclerView.addOnScrollListener(SelectionScrollListener(this, 1))
        RecyclerSnapHelper(0).attachToRecyclerView(recyclerView)
    }

    /**
     * The lookup relies on the model's equals. A season that is not among the items gives indexOf
     * a result of -1, which is passed on to smoothScrollToPosition as it is.
     */
    fun scrollToSeason(season: ChildhoodSeasonModel) {
        val index = adapter.items.indexOf(season)
        recyclerView.smoothScrollToPosition(index)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the large item margin. For example, a 1080 px list with a 300 px margin gets (1080
        // - 300) / 2 = 390 px on each side.
        val itemMargin = resources.getDimensionPixelSize(R.dimen.selection_item_margin_large)
        // Pad both sides so the first and last items can scroll to the center.
        val sideMargin = ((recyclerView.measuredWidth - itemMargin) / 2f).toInt()
        // Padding is set only when it changes, so repeated measures do not keep requesting layout.
        if (recyclerView.paddingStart != sideMargin || recyclerView.paddingEnd != sideMargin) {
            recyclerView.setPaddingRelative(
                sideMargin,
                recyclerView.paddingTop,
                sideMargin,
                recyclerView.paddingBottom
            )
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
