/*
 * Wraps another synchronization manager and holds back a synchronize request while any activity is
 * started, then replays it once the last started activity stops. Lifecycle callbacks registered in
 * init keep a set of started activities. synchronize checks that set together with the delegate's
 * status to decide whether to defer. Every other member forwards straight to the delegate.
 */
package app.config2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.sollevik.pagecontainer.ConfigChangeCallback

/** A [DynamicConfigSyncManager] that delays synchronization until all activities are stopped. */
internal class DeferredSynchronizationManager(
    application: Application,
    dynamicConfigurationSynchronizationManager: DialogOwner,
) : DynamicConfigSyncManager {

  private val delegate: DynamicConfigSyncManager = dynamicConfigurationSynchronizationManager
  /**
   * Activities go in on onActivityStarted and come out on onActivityStopped, and a deferred
   * trigger runs only when this set is empty.
   */
  private val startedActivities = HashSet<Activity>()
  /**
   * Only the latest deferred trigger is kept, so a second deferred call overwrites the first.
   */
  private var pendingTrigger: SynchronizationTrigger? = null

  init {
    application.registerActivityLifecycleCallbacks(
        object : Application.ActivityLifecycleCallbacks {
          override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

          override fun onActivityStarted(activity: Activity) {
            startedActivities.add(activity)
          }

          override fun onActivityResumed(activity: Activity) {}

          override fun onActivityPaused(activity: Activity) {}

          override fun onActivityStopped(activity: Activity) {
            startedActivities.remove(activity)

            // The field is cleared before delegating so the trigger runs once; if other activities
            // are still started, it stays pending for a later stop.
            pendingTrigger?.let {
              if (startedActivities.isEmpty()) {
                pendingTrigger = null
                delegate.synchronize(it)
              }
            }
          }

          override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

          override fun onActivityDestroyed(activity: Activity) {}
        })
  }

  override val dynamicConfiguration
    get() = delegate.dynamicConfiguration

  override fun addListener(listener: ConfigChangeCallback) = delegate.addListener(listener)

  override fun removeListener(listener: ConfigChangeCallback) = delegate.removeListener(listener)

  override fun synchronize(from: SynchronizationTrigger) {
    val status = delegate.status

    // Delay sync only if it is necessary and we're not already in the process of synchronizing.
    if (status == SynchronizationStatus.SYNCHRONIZED && startedActivities.isNotEmpty()) {
      pendingTrigger = from
    } else {
      delegate.synchronize(from)
    }
  }

  override val status: SynchronizationStatus
    get() = delegate.status
}
