/*
 * Counts live page container activities in a set. Adding the first starts a presentation and
 * removing the last ends it, so containers stacked on one another make up a single presentation.
 * All other lifecycle events are ignored. The getters expose the manager and the screen listeners
 * exactly as they were passed in.
 */
package screenevents

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.pagecontainer.ScreenListeners
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import java.util.concurrent.Executor
import presentation.PresentationManager
import time.TimeManager

/**
 * Follows the page container activities: the first one created starts a presentation and the
 * last one destroyed ends it. Started once, through [isStarted], by ApplicationBootstrap.
 */
class ScreenEventTracker(
    val application: Application,
    private val performanceTracker: Executor,
    private val presentationManager: PresentationManager,
    private val screenListeners: ScreenListeners,
    private val timeManager: TimeManager
) : Application.ActivityLifecycleCallbacks {

    var isStarted = false

    val callbackSource: PresentationManager get() = presentationManager

    val eventSource: ScreenListeners get() = screenListeners

    /**
     * A set, so a repeated create of the same activity is not counted twice.
     */
    private val pageContainerActivities = HashSet<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is PageContainerActivity) return
        pageContainerActivities.add(activity)
        // Example: A is created (size 1, start), then B (size 2, nothing); A is destroyed (size
        // 1), then B (size 0, end).
        if (pageContainerActivities.size == 1) {
            presentationManager.startPresentation()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // remove returns false for activities that were never added, including every non-container
        // one, so these never end a presentation.
        if (!pageContainerActivities.remove(activity)) return
        if (pageContainerActivities.isEmpty()) {
            presentationManager.endPresentation()
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
