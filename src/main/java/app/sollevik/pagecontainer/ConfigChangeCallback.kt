/*
 * Routes status changes by kind; the class is open, so subclasses can replace the routing.
 */
package app.sollevik.pagecontainer

import app.config.ConfigSyncRegistry
import app.config2.SynchronizationStatus

/**
 * Told when the dynamic configuration's synchronization status changes. kind selects the owner:
 * 1 is a [ConfigSyncRegistry], which passes the status on to its own listeners.
 */
open class ConfigChangeCallback(private val owner: Any, private val kind: Int) {

    open fun onStatusChanged(status: SynchronizationStatus) {
        // Any other kind drops the status; with kind 1, an owner that is not a ConfigSyncRegistry
        // throws ClassCastException.
        if (kind == 1) {
            (owner as ConfigSyncRegistry).onStatusChanged(status)
        }
    }
}
