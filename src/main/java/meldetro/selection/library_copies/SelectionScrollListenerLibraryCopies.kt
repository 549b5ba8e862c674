// Pasted library internals moved aside from SelectionScrollListener: out of the build (see README).
package meldetro.selection

import androidx.recyclerview.widget.FastScroller
import androidx.recyclerview.widget.RecyclerView

/**
 * On every scroll, kind 3 refreshes a FastScroller's bar flags and thumb geometry from the scroll
 * offsets and ranges; any other kind does nothing.
 */
class SelectionScrollListenerLibraryCopies(val target: Any, val kind: Int) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when (kind) {
            3 -> {
                // The offsets come from the RecyclerView that scrolled, and the ranges from the
                // scroller's own mRecyclerView.
                val horizontalOffset = recyclerView.computeHorizontalScrollOffset()
                val verticalOffset = recyclerView.computeVerticalScrollOffset()
                val scroller = target as FastScroller
                val verticalRange = scroller.mRecyclerView.computeVerticalScrollRange()
                val height = scroller.mRecyclerViewHeight
                val minimumRange = scroller.mScrollbarMinimumRange
                // A bar is needed only when the content is longer than the view and the view is at
                // least the minimum range in size.
                scroller.mNeedVerticalScrollbar = verticalRange - height > 0 && height >= minimumRange
                // For example, range 800 and width 800 give 0, which is not above 0, so there is
                // no horizontal bar.
                val horizontalRange = scroller.mRecyclerView.computeHorizontalScrollRange()
                val width = scroller.mRecyclerViewWidth
                val needHorizontal = horizontalRange - width > 0 && width >= minimumRange
                scroller.mNeedHorizontalScrollbar = needHorizontal
                val needVertical = scroller.mNeedVerticalScrollbar
                if (!needVertical && !needHorizontal) {
                    // With no bar needed, the state is reset to 0 unless it is already 0.
                    if (scroller.mState != 0) {
                        scroller.setState(0)
                    }
                } else {
                    // Recomputes the thumb positions and sizes from the current scroll offsets
                    if (needVertical) {
                        // A needed bar means the range exceeds the height, so for a non-negative
                        // height the divisions below never divide by zero. toInt truncates the
                        // float center toward zero.
                        val heightF = height.toFloat()
                        // Example: height 1000, range 4000 and offset 1000 give a center of (500 +
                        // 1000) * 1000 / 4000 = 375.
                        scroller.mVerticalThumbCenterY = ((heightF / 2.0f + verticalOffset) * heightF / verticalRange).toInt()
                        // This uses integer division: in the same example, 1000 * 1000 / 4000 =
                        // 250. min caps the thumb at the full height.
                        scroller.mVerticalThumbHeight = Math.min(height, height * height / verticalRange)
                    }
                    if (scroller.mNeedHorizontalScrollbar) {
                        // For example, width 600, offset 0 and range 2400 give a center of 300 *
                        // 600 / 2400 = 75 and a width of 600 * 600 / 2400 = 150.
                        val widthF = width.toFloat()
                        // The horizontal thumb uses the same formula with width and the horizontal
                        // offset and range.
                        scroller.mHorizontalThumbCenterX = ((widthF / 2.0f + horizontalOffset) * widthF / horizontalRange).toInt()
                        scroller.mHorizontalThumbWidth = Math.min(width, width * width / horizontalRange)
                    }
                    // setState(1) is called again even when the state is already 1.
                    val state = scroller.mState
                    // Only states 0 and 1 are moved to 1; any other state is left as it is.
                    if (state == 0 || state == 1) {
                        scroller.setState(1)
                    }
                }
            }
        }
    }
}
