/*
 * Counts started activities through the application's lifecycle callbacks. The emitter starts when
 * the count goes from 0 to 1 and stops when it returns to 0.
 */
package sessions.heartbeat

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Emits heartbeats through [sender] while at least one activity of [application] is started, and
 * stops when the last one stops.
 */
class HeartbeatEmitterAndroid(
    application: Application,
    private val sender: HeartbeatSender,
    private val emitter: HeartbeatEmitter
) : Application.ActivityLifecycleCallbacks {
    /**
     * Stays above zero while switching screens when the next activity starts before the previous
     * one stops, as Android normally orders them. The heartbeat is then not restarted.
     */
    private var startedActivities = 0

    init {
        // Registered in the constructor and never unregistered here, so callbacks run for the
        // application's whole life.
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) {
            emitter.start { sender.send(it) }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        if (startedActivities == 0) {
            emitter.stop()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
