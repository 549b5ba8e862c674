package app.tracking

import android.app.Application
import app.analytics.AnalyticsTracker
import app.analytics2.PageContainerLayer
import app.analytics2.PageContainerType
import app.navigation.MultiPageContainer
import app.navigation.ScreenRule
import app.navigation.SinglePageContainer
import app.pagecontainer.ScreenListeners
import flow.LayerNavigationFlowManager
import time.TimeManager

class PageEventTracker(
  val application: Application,
  val layerNavigationFlowManager: LayerNavigationFlowManager,
  val listener: AnalyticsTracker,
  val pageContainerHorizontalMultiPagesManager: ScreenListeners,
  val timeManager: TimeManager
) {
  var reported = false
  var isStarted = false
  val seenKeys = HashSet<Any>()

  fun createEvent(screen: ScreenRule): PageContainerLayer? {
    // With no active flow there is nothing to attribute the event to, so null is returned.
    val navigationFlow = layerNavigationFlowManager.currentFlow ?: return null

    return PageContainerLayer(
      navigationPackId = navigationFlow.navigationPackId,
      navigationGraphId = navigationFlow.navigationGraphId,
      elapsedMsSinceFlowStarted = timeManager.currentTimeMillis() - navigationFlow.startTimeMs,
      navigationFlowId = navigationFlow.navigationFlowId,
      pageContainerId = screen.label,
      pageContainerType = when (screen) {
        is SinglePageContainer -> PageContainerType.SINGLE_PAGE_CONTAINER
        else -> PageContainerType.HORIZONTAL_MULTI_PAGES_CONTAINER
      }
    )
  }
}
