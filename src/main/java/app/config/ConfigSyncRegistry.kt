/*
 * Passes synchronization status from the dynamic config sync manager on to its own listeners, and
 * lets callers request a sync through syncTrigger. A ConfigChangeCallback is registered with the
 * manager at construction.
 */
package app.config

import app.config2.DynamicConfigSyncManager
import app.config2.SynchronizationStatus
import app.config2.SynchronizationTrigger
import app.sollevik.pagecontainer.ConfigChangeCallback

internal class ConfigSyncRegistry(
  private val dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager
) {
  private val listeners = mutableListOf<ConfigChangeCallback>()

  val syncTrigger = SyncTrigger()

  /** Asks the sync manager for a synchronization of the dynamic configuration. */
  inner class SyncTrigger {
    fun sync(trigger: SynchronizationTrigger) {
      dynamicConfigurationSynchronizationManager.synchronize(trigger)
    }
  }

  init {
    dynamicConfigurationSynchronizationManager.addListener(
      ConfigChangeCallback(this, 1))
  }

  fun onStatusChanged(status: SynchronizationStatus) {
    // Iterating a copy lets a listener add or remove listeners during dispatch without a
    // ConcurrentModificationException.
    for (listener in listeners.toList()) {
      listener.onStatusChanged(status)
    }
  }
}
