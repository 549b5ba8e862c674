/*
 * Adapts one Application.ActivityLifecycleCallbacks registration to owners of different kinds.
 * Kind 0 keeps AppState's list of started-but-not-stopped activities and its count. It sets
 * enabled while that count is above zero. Kinds 0 and 4 handle no other callback here, and any
 * other kind forwards every callback to the owner, which must implement the callbacks itself.
 */
package app.state

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity lifecycle callbacks for [owner]. Kind 0 keeps [AppState] up to date with the started
 * activities; kind 4 serves the event kit's lifecycle tracker, which learns of the foreground
 * through [appbinding.AppBinder]; the other kinds (6, 7, 8) hand every callback to the owner,
 * which tracks the activities itself.
 */
class IntentHandler(private val owner: Any, private val kind: Int) : Application.ActivityLifecycleCallbacks {

    /**
     * Evaluated on every callback; for a forwarding kind, an owner that does not implement the
     * callbacks throws ClassCastException at its first event.
     */
    private val target: Application.ActivityLifecycleCallbacks?
        get() = if (kind == 0 || kind == 4) null else owner as Application.ActivityLifecycleCallbacks

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        target?.onActivityCreated(activity, savedInstanceState)
    }

    override fun onActivityStarted(activity: Activity) {
        if (kind == 0) {
            val appState = owner as AppState
            appState.list.add(activity)
            // Example: two started activities give count 2 and enabled true; stopping both brings
            // count back to 0 and enabled to false.
            appState.count++
            appState.enabled = appState.count > 0
            return
        }
        target?.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        target?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        target?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        if (kind == 0) {
            val appState = owner as AppState
            appState.list.remove(activity)
            appState.count--
            appState.enabled = appState.count > 0
            return
        }
        target?.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        target?.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityDestroyed(activity: Activity) {
        target?.onActivityDestroyed(activity)
    }
}
