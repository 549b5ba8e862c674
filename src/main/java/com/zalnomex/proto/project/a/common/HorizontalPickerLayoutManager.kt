/*
 * A horizontal list layout that shrinks items by their distance from the centre. When scrolling
 * stops, it reports the largest item to centerListener. Every layout pass and every horizontal
 * scroll rescales the children, so onScrollStateChanged can rely on the current scale to pick the
 * centre item.
 */
package com.zalnomex.proto.project.a.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min
import picker.CenterItemListener
import androidx.recyclerview.widget.RecyclerView.Recycler as X
import androidx.recyclerview.widget.RecyclerView.State as c0_2

class HorizontalPickerLayoutManager
    (context: Context) : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
    @JvmField
    var centerListener: CenterItemListener? = null

    override fun onLayoutChildren(recycler: X?, state: c0_2) {
        super.onLayoutChildren(recycler, state)
        scaleViews()
    }

    override fun onScrollStateChanged(state: Int) {
        if (state != RecyclerView.SCROLL_STATE_IDLE) return
        val centerListener = centerListener ?: return
        var largestVisibleViewIndex = 0
        var scale = 0F
        // The strict < keeps the first child on a tie. With no children, the index stays 0, and
        // getChildAt hands null to the listener.
        for (i in 0..<childCount) {
            if (scale < getChildAt(i)!!.scaleY) {
                largestVisibleViewIndex = i
                scale = getChildAt(i)!!.scaleY
            }
        }

        centerListener.onCenterItemChanged(getChildAt(largestVisibleViewIndex))
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: X?, state: c0_2?): Int {
        if (orientation != HORIZONTAL) return 0
        val readScroll = super.scrollHorizontallyBy(dx, recycler, state)
        scaleViews()
        return readScroll
    }

    private fun scaleViews() {
        val minmax_scale = 0.35f
        val mid = width / 2.0f
        val d0 = minmax_scale * mid
        val d1 = -0.1f

        for (i in 0..<childCount) {
            val child = getChildAt(i)!!
            val childMid = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.0f
            val d = min(d0, abs(mid - childMid))
            // Scale falls linearly from 1 at the centre to 0.9 at a distance of 0.35·mid, and
            // stays at 0.9 beyond that. For example, width 1000 gives mid 500 and d0 175, so a
            // child centred at 587.5 gets 1 - 0.1·87.5/175 = 0.95. A zero width keeps every scale
            // at 1.
            val scale = if (d0 != 0.0f) (d1 * d / d0) + 1.0f else 1.0f
            child.setScaleX(scale)
            child.setScaleY(scale)
        }
    }
}
