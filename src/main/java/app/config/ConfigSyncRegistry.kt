package app.config

import app.config2.DynamicConfigSyncManager
import app.sollevik.pagecontainer.ConfigChangeCallback

class ConfigSyncRegistry(
  private val dynamicConfigurationSynchronizationManager: DynamicConfigSyncManager
) {
  private val listeners = mutableListOf<ConfigChangeCallback>()

  init {
    // Registers with the sync manager once, when this registry is constructed.
    dynamicConfigurationSynchronizationManager.addListener(
      ConfigChangeCallback(this, 1))
  }
}
