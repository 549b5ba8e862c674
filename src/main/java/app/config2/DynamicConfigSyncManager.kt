/*
 * Contract for configuration sync: callers read the current configuration and status, register
 * listeners for status changes, and trigger synchronize with a reason.
 */
package app.config2

import app.navigation.DynamicConfiguration
import app.sollevik.pagecontainer.ConfigChangeCallback

/**
 * Keeps the dynamic configuration in sync with the server and hands out the one loaded last.
 */
interface DynamicConfigSyncManager {

    val dynamicConfiguration: DynamicConfiguration?

    val status: SynchronizationStatus

    fun addListener(listener: ConfigChangeCallback)

    fun removeListener(listener: ConfigChangeCallback)

    fun synchronize(from: SynchronizationTrigger)
}
