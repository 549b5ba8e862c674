/*
 * Draws a row of circles, one for each page of the bound ViewPager's adapter, with a filled circle
 * marking the current page. The fill slides between circles as the pager scrolls unless snap is
 * on. setViewPager registers this view as the pager's page-change listener. The three page
 * callbacks then update currentPage, snapPage, pageOffset and scrollState, which onDraw reads, and
 * forward each event to the optional listener. setCurrentItem needs a bound pager, and onMeasure
 * sizes the view from the radius and the page count.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Step indicator of a horizontal multi page container: one circle per page, laid out in a row, the
 * current page's circle filled with the fill color.
 */
open class SolleVikHorizontalMultiPageContainerStepIndicatorView : View,
    SolleVikHorizontalMultiPageContainerStepIndicator {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private val pagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.TRANSPARENT
    }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.LTGRAY
        strokeWidth = 0f
    }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    /**
     * The default is 3 dp in pixels, so a density of 2 gives 6 px, while setRadius takes raw
     * pixels.
     */
    private var radius = 3f * resources.displayMetrics.density
    private var snap = false
    private var centered = true

    private var viewPager: ViewPager? = null
    private var listener: ViewPager.OnPageChangeListener? = null
    private var currentPage = 0
    /**
     * This is the page the fill circle shows in snap mode; only onPageSelected, setViewPager and
     * setCurrentItem move it.
     */
    private var snapPage = 0
    /**
     * Fraction from 0 to 1 of the scroll past currentPage, as reported by onPageScrolled.
     */
    private var pageOffset = 0f
    private var scrollState = ViewPager.SCROLL_STATE_IDLE

    fun setFillColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setPageColor(color: Int) {
        pagePaint.color = color
        invalidate()
    }

    /**
     * A radius change also changes the measured size, so a new layout is requested as well as a
     * redraw.
     */
    fun setRadius(radius: Int) {
        this.radius = radius.toFloat()
        requestLayout()
        invalidate()
    }

    fun setSnap(snap: Boolean) {
        this.snap = snap
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        strokePaint.color = color
        invalidate()
    }

    fun setStrokeWidth(width: Int) {
        strokePaint.strokeWidth = width.toFloat()
        invalidate()
    }

    fun setCentered(centered: Boolean) {
        this.centered = centered
        invalidate()
    }

    /**
     * Gives zero while no pager or adapter is bound, which makes onDraw draw nothing.
     */
    private fun pageCount(): Int = viewPager?.adapter?.count ?: 0

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount()
        if (count == 0) {
            return
        }
        // If the adapter shrank below the current page, this clamps through setCurrentItem, which
        // also moves the pager and invalidates, so the row is drawn on the next pass.
        if (currentPage >= count) {
            setCurrentItem(count - 1)
            return
        }

        // Circle centres are three radii apart: one diameter plus a one-radius gap.
        val threeRadius = radius * 3
        val shortOffset = paddingTop + radius
        var longOffset = paddingLeft + radius
        if (centered) {
            // This centres the row's width of count times three radii in the content width; with
            // width 100, no padding, radius 6 and 3 pages, longOffset is 6 + 50 - 27 = 29, giving
            // centres at 29, 47 and 65.
            longOffset += (width - paddingLeft - paddingRight) / 2f - count * threeRadius / 2f
        }

        // The page fill shrinks by half the stroke width so the outline, drawn at the full radius,
        // covers its edge.
        var pageFillRadius = radius
        if (strokePaint.strokeWidth > 0) {
            pageFillRadius -= strokePaint.strokeWidth / 2f
        }

        for (index in 0 until count) {
            val cx = longOffset + index * threeRadius
            // The page colour defaults to transparent, and then no fill is drawn.
            if (pagePaint.alpha > 0) {
                canvas.drawCircle(cx, shortOffset, pageFillRadius, pagePaint)
            }
            // True only when the stroke width is above zero, so a zero-width stroke draws no
            // outline.
            if (pageFillRadius != radius) {
                canvas.drawCircle(cx, shortOffset, radius, strokePaint)
            }
        }

        // In snap mode the fill sits on snapPage; otherwise it sits at currentPage plus the scroll
        // fraction, so page 1 at offset 0.5 with radius 6 gives 18 + 9 = 27 px past the first
        // centre.
        var fillOffset = (if (snap) snapPage else currentPage) * threeRadius
        if (!snap) {
            fillOffset += pageOffset * threeRadius
        }
        canvas.drawCircle(longOffset + fillOffset, shortOffset, radius, fillPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount()
        // The width is count diameters plus count-1 one-radius gaps plus 1 px, matching the drawn
        // spacing; 3 pages of radius 6 give 49 px plus padding.
        val desiredWidth = (paddingLeft + paddingRight + count * 2 * radius + (count - 1) * radius + 1).toInt()
        val desiredHeight = (paddingTop + paddingBottom + 2 * radius + 1).toInt()
        setMeasuredDimension(
            measureDimension(widthMeasureSpec, desiredWidth),
            measureDimension(heightMeasureSpec, desiredHeight)
        )
    }

    /**
     * EXACTLY uses the spec size, AT_MOST caps the desired size at the spec, and UNSPECIFIED keeps
     * the desired size.
     */
    private fun measureDimension(measureSpec: Int, desired: Int): Int {
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.EXACTLY -> specSize
            MeasureSpec.AT_MOST -> minOf(desired, specSize)
            else -> desired
        }
    }

    override fun setViewPager(viewPager: ViewPager) {
        // Binding the same pager again returns early, so the listener is never added twice.
        if (this.viewPager === viewPager) {
            return
        }
        // Detaches from the previous pager so its events stop driving this view.
        this.viewPager?.removeOnPageChangeListener(this)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(this)
        currentPage = viewPager.currentItem
        snapPage = currentPage
        requestLayout()
        invalidate()
    }

    /**
     * The pager must be bound first, since setCurrentItem throws without one.
     */
    override fun setViewPager(viewPager: ViewPager, position: Int) {
        setViewPager(viewPager)
        setCurrentItem(position)
    }

    override fun setCurrentItem(position: Int) {
        // Throws IllegalStateException while no pager is bound.
        val pager = viewPager ?: throw IllegalStateException("ViewPager has not been bound.")
        pager.currentItem = position
        currentPage = position
        snapPage = position
        invalidate()
    }

    /**
     * Only one forwarded listener is kept; a new one replaces the old.
     */
    override fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        this.listener = listener
    }

    /**
     * Call this after the adapter's page count changes so the size and the circles are recomputed.
     */
    override fun notifyDataSetChanged() {
        requestLayout()
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Runs on every scroll frame, so in non-snap mode the fill follows the finger.
        currentPage = position
        pageOffset = positionOffset
        invalidate()
        listener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        // In non-snap mode a selection made mid-scroll is ignored here, and onPageScrolled moves
        // the fill instead.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position
            snapPage = position
            invalidate()
        }
        listener?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        scrollState = state
        listener?.onPageScrollStateChanged(state)
    }
}
