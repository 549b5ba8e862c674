/*
 * Registers one activity-lifecycle observer per process and counts started activities. Each time
 * that count rises from zero to one, every ForegroundListener still referenced in
 * EventKitState.listeners gets onForeground. bind is synchronized and guarded by bound, so later
 * calls do nothing.
 */
package appbinding

import android.app.Activity
import android.app.Application
import android.os.Bundle
import events.EventKitState
import events.ForegroundListener

/**
 * Binds the event kit to the app's activity lifecycle, once per process: when the first activity
 * starts, the kit's registered [ForegroundListener]s are told.
 */
object AppBinder {

    private var bound = false
    private var startedActivities = 0

    @JvmStatic
    @Synchronized
    fun bind(application: Application) {
        if (bound) return
        bound = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // A later start after every activity has stopped brings the count back to 1 and
                // notifies again.
                startedActivities++
                if (startedActivities == 1) {
                    // Iterates a copy, so the list may change during onForeground. References
                    // already cleared, or not holding a ForegroundListener, are skipped.
                    for (reference in ArrayList(EventKitState.listeners)) {
                        (reference.get() as? ForegroundListener)?.onForeground()
                    }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
