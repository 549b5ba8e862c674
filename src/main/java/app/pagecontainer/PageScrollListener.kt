/*
 * Drives a row of static page views that overlay the pager, cross-fading them from ViewPager drag
 * offsets as the user swipes. Whenever the leading position changes, it also notifies page actions
 * and hides or resumes pages. selectedPosition holds the last position seen, and -1 means none
 * yet. onPageSelected and onPageScrollStateChanged are empty, so every effect comes from
 * onPageScrolled.
 */
package app.pagecontainer

import android.view.View
import app.navigation.MultiPageContainer
import androidx.viewpager.widget.ViewPager.OnPageChangeListener as PageChangeCallback
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView
import kotlin.math.max

class PageScrollListener(val pagerView: HorizontalPagerView) : PageChangeCallback {
  var selectedPosition = -1

  override fun onPageSelected(position: Int) {}

  override fun onPageScrollStateChanged(state: Int) {}

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    val previewSelectedPosition = selectedPosition
    if (pagerView.staticPageViews.isNotEmpty()) {
      // An initial -1 is treated as position 0.
      val previousPosition = previewSelectedPosition.takeIf {
        it >= 0
      } ?: 0

      // Static page that stays visible while swiping
      val wayBackPage = when (previousPosition) {
        // Example: previous 2, position 2 and offset 0.7 pick page 3, while previous 3, position 2
        // and offset 0.3 pick page 2. Any other previous value keeps position.
        position -> when {
          positionOffset > 0.5f -> (position + 1)
          else -> position
        }
        (position + 1) -> when {
          positionOffset < 0.5f -> position
          else -> (position + 1)
        }
        else -> position
      }

      val wayBackView = pagerView.staticPageViews[wayBackPage]

      val pageViewCount = pagerView.staticPageViews.size

      for (index in 0 until pageViewCount) {
        val currentView = pagerView.staticPageViews[index]

        if (index == wayBackPage) {
          currentView.visibility = View.VISIBLE
        } else {
          currentView.visibility = View.GONE
        }
      }

      val currentPageViewPosition = position
      // Unlike the getOrNull calls below, this index is unchecked, so staticPageViews needs an
      // entry for every position the pager scrolls through.
      val currentPageView = pagerView.staticPageViews[currentPageViewPosition]

      val nextPagePosition = currentPageViewPosition + 1
      val nextPageView =
        if (nextPagePosition < pagerView.staticPageViews.size) {
          pagerView.staticPageViews[nextPagePosition]
        } else {
          null
        }

      // Fade out over the first quarter of the swipe, fade in over the last quarter
      val currentPageAlpha =
        max(
          0f,
          ((((1f - positionOffset) * 2f - 1f) * 2f - 1f)))
      // Reduces to max(0, 4*offset - 3), which mirrors the current page's max(0, 1 - 4*offset).
      // For example, offset 0.9 gives 0.6 here and 0 for the current page.
      val wayBackPageAlpha = max(0f, (((positionOffset * 2f - 1f) * 2f) - 1f))
      currentPageView.setChildrenAlpha(currentPageAlpha)
      nextPageView?.setChildrenAlpha(wayBackPageAlpha)

      if (positionOffset > 0.5f) {
        wayBackView.setChildrenAlpha(wayBackPageAlpha)
      } else {
        wayBackView.setChildrenAlpha(currentPageAlpha)
      }
    }

    if (previewSelectedPosition != position) {
      val pageContainer =
        ((pagerView.context as PageContainerActivity).pageContainerView.value as PageContainerView).pageContainer!!
      val multiPageContainer = pageContainer as MultiPageContainer
      (pagerView.actionsProvider.metadata as PageActions).actions.forEach { it.onPageDragged(multiPageContainer, previewSelectedPosition, position) }
      selectedPosition = position
      if (previewSelectedPosition != -1) {
        // getValue throws unless the previous position is still instantiated in
        // positionToPageViews.
        pagerView.state.positionToPageViews.getValue(previewSelectedPosition).hidePageContent()
        pagerView.staticPageViews.getOrNull(previewSelectedPosition)?.hidePageContent()
      }
      pagerView.state.positionToPageViews.getValue(position).resume()
      pagerView.staticPageViews.getOrNull(position)?.resume()
    }
  }
}
