package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import pager.PageScroller
import java.lang.reflect.Field

internal class PageContainerHorizontalMultiPagesViewPager(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {

    var pagingEnabled = true

    /**
     * The duration is reset to the default on every touch event. A value from
     * setAnimationDurationMs therefore only holds until the next touch.
     */
    private val scroller = PageScroller(context).apply {
        animationDurationMs = DEFAULT_ANIMATION_DURATION_MS
    }

    /**
     * Runs only when the view is inflated from XML, so the scroller swap happens only then.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        /*
         There is no method to customize the scroller of a ViewPager.
         Here is the trick to do so.
         */
        try {
            // Replaces the pager's private scroller field with PageScroller by reflection. If the
            // field is absent, the stock scroller and its duration remain.
            val scrollerField: Field =
                ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true

            scroller.run {
                animationDurationMs = DEFAULT_ANIMATION_DURATION_MS
                scrollerField.set(this@PageContainerHorizontalMultiPagesViewPager, this)
            }
        } catch (ignored: NoSuchFieldException) {
            // Nothing we can do ...
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        /* Ensure transition duration respect the one expected. */
        scroller.animationDurationMs = DEFAULT_ANIMATION_DURATION_MS
        // When paging is disabled, touches are neither intercepted nor consumed, so they pass on
        // to other views.
        return if (pagingEnabled) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        scroller.animationDurationMs = DEFAULT_ANIMATION_DURATION_MS
        return if (pagingEnabled) super.onTouchEvent(ev) else false
    }

    /**
     * Sets the page transition duration; null restores the default one.
     */
    fun setAnimationDurationMs(animationDurationMs: Int?) {
        scroller.animationDurationMs = animationDurationMs ?: DEFAULT_ANIMATION_DURATION_MS
    }

    companion object {

        private const val DEFAULT_ANIMATION_DURATION_MS = 200
    }
}
