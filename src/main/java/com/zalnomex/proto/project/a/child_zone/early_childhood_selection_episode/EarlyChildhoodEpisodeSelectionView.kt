/*
 * Shows a horizontal, snapping picker of episodes and implements EpisodeSelectionContract so a
 * presenter can drive it. The init block wires everything once. The back button's ClickDispatcher
 * and the adapter's EarlyChildhoodSectionListener share one EventBus. The layout manager reports
 * its centered item through an ItemClickBinder, and a scroll listener and a RecyclerSnapHelper are
 * attached to the list. applyEpisodes needs presenter to be set beforehand and pushes a filtered
 * season into it. onMeasure keeps the list's side padding in step with its measured width.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.archive.EventBus
import app.cache.ItemClickBinder
import app.ui.listeners.ClickDispatcher
import sections.EarlyChildhoodSectionListener
import meldetro.selection.EpisodePresenter
import meldetro.selection.EpisodeSelectionContract
import meldetro.selection.EpisodeSelectionPresenter
import meldetro.selection.SelectionAdapter
import meldetro.selection.SelectionScrollListener
import com.zalnomex.proto.project.a.common.HorizontalPickerLayoutManager
import season.SeasonMetadata
import snap.RecyclerSnapHelper

class EarlyChildhoodEpisodeSelectionView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs), EpisodeSelectionContract {

    lateinit var recyclerView: RecyclerView

    val adapter: SelectionAdapter

    lateinit var presenter: EpisodePresenter

    init {
        val view =
            LayoutInflater.from(context).inflate(R.layout.early_childhood_episode_selection_view, this)
        val eventBus = EventBus()

        view.findViewById<View>(R.id.episode_selection_back_button).setOnClickListener(ClickDispatcher(3, eventBus, this))
        recyclerView = view.findViewById(R.id.episode_selection_recycler_view)
        val layoutManager = HorizontalPickerLayoutManager(context)
        layoutManager.centerListener = ItemClickBinder(13, layoutManager, this)
        recyclerView.layoutManager = layoutManager
        adapter = SelectionAdapter(
            EarlyChildhoodSectionListener(
                14,
                eventBus,
                this
            )
        )
        recyclerView.adapter = adapter
        // The scroll listener gets DEFAULT_INDEX, 0, while the season picker passes the literal 1.
        recyclerView.addOnScrollListener(SelectionScrollListener(this, DEFAULT_INDEX))
        RecyclerSnapHelper(0).attachToRecyclerView(recyclerView)
    }

    /**
     * Throws if presenter is not an EpisodeSelectionPresenter, or if the current user value is
     * null, because of the cast and the !! operator.
     */
    fun applyEpisodes(seasonMetadata: SeasonMetadata, selectedIndex: Int) {
        val episodePresenter = presenter as EpisodeSelectionPresenter
        val user = episodePresenter.authenticationManager.currentUser.value!!
        // Locked episodes are only listed for subscribed users.
        val visible = seasonMetadata.episodes.filter { it.isFree || user.isSubscribed }
        // For example, episodes [free, locked, free] for an unsubscribed user leave a season with
        // two episodes. selectedIndex is stored as given and is not adjusted for the removed
        // episodes.
        episodePresenter.currentSeason = seasonMetadata.copyWithEpisodes(ArrayList(visible))
        episodePresenter.selectedIndex = selectedIndex
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, a 1080 px wide list with a 200 px item margin gets (1080 - 200) / 2 = 440
        // px of padding on each side.
        val itemMargin = resources.getDimensionPixelSize(R.dimen.selection_item_margin)
        // Pad both sides so the first and last items can scroll to the center.
        val sideMargin = ((recyclerView.measuredWidth - itemMargin) / 2f).toInt()
        // Padding is reset only when it differs, because setting it requests another layout pass
        // on every measure.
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
