/*
 * A Scroller for a ViewPager whose scrolls all use one fixed duration.
 */
package pager

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * Scroller whose scrolls all last [animationDurationMs], whatever duration the ViewPager asks for.
 */
class PageScroller @JvmOverloads constructor(
    context: Context,
    interpolator: Interpolator? = null
) : Scroller(context, interpolator) {

    /**
     * Read at each scroll start, so a change applies from the next scroll on.
     */
    var animationDurationMs: Int = 250

    /**
     * The default-duration overload gets the fixed duration too.
     */
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        super.startScroll(startX, startY, dx, dy, animationDurationMs)
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, animationDurationMs)
    }
}
