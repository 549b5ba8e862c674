package app.pagecontainer

import app.addon.MultiTypeDelegate
import app.pager.BaseState
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import java.util.ArrayList
import java.util.HashMap

class PageContainerState(val viewDelegate: MultiTypeDelegate) : BaseState() {
  val pageViews: ArrayList<PageContainerHorizontalMultiPagesPageView> = ArrayList()
  /**
   * Maps pager position to its page view. PageScrollListener reads it with getValue, so every
   * selectable position needs an entry.
   */
  val positionToPageViews: HashMap<Int, PageContainerHorizontalMultiPagesPageView> = HashMap()
  var active = false
}
