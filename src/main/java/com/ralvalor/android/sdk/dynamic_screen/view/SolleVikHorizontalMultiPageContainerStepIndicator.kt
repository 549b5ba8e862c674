package com.ralvalor.android.sdk.dynamic_screen.view

import androidx.viewpager.widget.ViewPager

/**
 * Implementations are themselves a ViewPager.OnPageChangeListener and receive page scroll,
 * selection and state callbacks directly. The five specific methods bind the indicator to a pager,
 * select a position, forward a listener and refresh after the dataset changes. The three overrides
 * are the inherited listener callbacks, declared here with documentation.
 */
interface SolleVikHorizontalMultiPageContainerStepIndicator : ViewPager.OnPageChangeListener {

    /** // == specific
     * Bind the Step Indicator to its Page Container Horizontal Multi Pages view.
     */
    fun setViewPager(viewPager: ViewPager)

    /** // == specific
     * Bind the indicator to its viewpager.
     * This variant is :
     * [position] if the indicator should be set to a different starting position on the pager;
     * otherwise, use [setViewPager] without a position in order to use the current viewpager position.
     */
    fun setViewPager(viewPager: ViewPager, position: Int)

    /** // == specific
     * A convenience method to select a specific position as current.
     */
    fun setCurrentItem(position: Int)

    /** // == specific
     * Set a Listener that will be notified of any changes in scroll state or position.
     */
    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener)

    /** // == specific
     * Notify the indicator that the current dataset has changed.
     */
    fun notifyDataSetChanged()

    /** // == inherited
     * This method will be invoked when the current page is scrolled.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    /** // == inherited
     * This method will be invoked when a new page becomes selected.
     */
    override fun onPageSelected(position: Int)

    /** // == inherited
     * Called when the scroll state changes.
     * Useful for discovering when the user begins dragging, when the pager is automatically settling
     * to the current page, or when it is fully stopped / idle.
     */
    override fun onPageScrollStateChanged(state: Int)
}
