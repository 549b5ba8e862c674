/*
 * Counts activities as resumed minus paused and calls onMovedInForeground when an activity resumes
 * while isInForeground is false. When the count drops to zero, a background check task is posted
 * to the main thread one second later. A resume within that second cancels it, so switching
 * quickly between activities is not treated as leaving the app.
 */
package app.auth

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.tasks.TaskRunner

class ForegroundMonitor(
    private val onMovedInForeground: () -> Unit
) : Application.ActivityLifecycleCallbacks {

    private val handler = Handler(Looper.getMainLooper())
    var activityCount = 0
    var isInForeground = false
    private val backgroundCheckTask = TaskRunner(this, 19)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) {
        activityCount--
        if (activityCount == 0) {
            handler.postDelayed(backgroundCheckTask, 1000L)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activityCount++

        handler.removeCallbacks(backgroundCheckTask)

        if (!isInForeground) {
            isInForeground = true
            onMovedInForeground()
        }
    }
}
