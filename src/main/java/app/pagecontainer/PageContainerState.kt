/*
 * Supplies pages to a ViewPager. Each requested position gets a new page view that is filled from
 * the matching Page, added to the container and recorded by position until the pager destroys it.
 * The view itself serves as the page key, so isViewFromObject compares by identity.
 */
package app.pagecontainer

import android.view.View
import android.view.ViewGroup
import app.addon.MultiTypeDelegate
import app.navigation.Page
import androidx.viewpager.widget.PagerAdapter as BaseState
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import delegate.PageDelegate
import layer.Layer
import java.util.ArrayList
import java.util.HashMap

class PageContainerState(
  val viewDelegate: MultiTypeDelegate?,
  val pages: List<Page>,
  val delegate: PageDelegate
) : BaseState() {
  val staticPageViews: ArrayList<PageContainerHorizontalMultiPagesPageView> = ArrayList()
  /**
   * Holds only the positions that are currently instantiated, because destroyItem removes each
   * entry. The lifecycle observer walks these values to mark live pages ready or to refresh them.
   */
  val positionToPageViews: HashMap<Int, PageContainerHorizontalMultiPagesPageView> = HashMap()
  var active = false

  override fun getCount(): Int = pages.size

  override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val pageView = PageContainerHorizontalMultiPagesPageView(container.context)
    // The page is shown before it is attached, so that onAttachedToWindow registers its listeners.
    pageView.showPage(Layer.MOVING, position, pages[position], delegate)
    container.addView(pageView)
    positionToPageViews[position] = pageView
    return pageView
  }

  override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    container.removeView(`object` as View)
    positionToPageViews.remove(position)
  }
}
