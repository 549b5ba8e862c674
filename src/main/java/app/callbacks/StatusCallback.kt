/*
 * The single method takes no arguments, so a listener must query the new status itself.
 */
package app.callbacks

/**
 * Told each time the purchase manager's status or access sources change.
 */
interface StatusCallback {
    fun onStatusChanged()
}
