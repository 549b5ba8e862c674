/*
 * Keeps the set of page container activities that are alive, using the application's activity
 * lifecycle callbacks. Only the created and destroyed callbacks act. It also builds
 * PageContainerLayer analytics records that place a screen inside the current navigation flow.
 * createEvent takes the flow from LayerNavigationFlowManager and the time from TimeManager, and
 * returns null when no flow is current. eventDispatcher and state are fetched from the AppInstance
 * singleton on each read.
 */
package app.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.AnalyticsTracker
import app.analytics2.PageContainerLayer
import app.analytics2.PageContainerType
import app.layers.LayerPlacementManager
import app.navigation.MultiPageContainer
import app.navigation.ScreenRule
import app.navigation.SinglePageContainer
import app.pagecontainer.ScreenListeners
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import event.EventDispatcher
import flow.LayerNavigationFlowManager
import sollevik.graph.AppInstance
import time.TimeManager

class PageEventTracker(
  val application: Application,
  val layerNavigationFlowManager: LayerNavigationFlowManager,
  val listener: AnalyticsTracker,
  val pageContainerHorizontalMultiPagesManager: ScreenListeners,
  val timeManager: TimeManager
) : Application.ActivityLifecycleCallbacks {
  var reported = false
  var isStarted = false
  val seenKeys = HashSet<Any>()

  /**
   * This reads AppInstance.instance!! every time, so it throws if the instance is not yet set.
   */
  val eventDispatcher: EventDispatcher get() = AppInstance.instance!!.eventDispatcher.value

  /**
   * The page container activities created and not yet destroyed.
   */
  val pageContainerActivities = HashSet<Activity>()

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    // Other activities are ignored, and the set holds each activity only once.
    if (activity !is PageContainerActivity) return
    pageContainerActivities.add(activity)
  }

  override fun onActivityDestroyed(activity: Activity) {
    // Removing an activity that was never added has no effect.
    pageContainerActivities.remove(activity)
  }

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  /** The placements being shown; its flow is the started placement request, if any. */
  val state: LayerPlacementManager get() = AppInstance.instance!!.layerPlacementManager.value

  companion object {
    /**
     * This static wrapper lets Java code call createEvent with an explicit tracker.
     */
    @JvmStatic
    fun createEvent(tracker: PageEventTracker, screen: ScreenRule): PageContainerLayer? = tracker.createEvent(screen)
  }

  fun createEvent(screen: ScreenRule): PageContainerLayer? {
    // With no current flow there is nothing to place the screen in, so no event is built.
    val navigationFlow = layerNavigationFlowManager.currentFlow ?: return null

    // Elapsed time is now minus the flow start, for example 15000 - 12000 = 3000 ms. Only
    // SinglePageContainer gets the single type, and every other ScreenRule counts as a horizontal
    // multi-page container.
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
