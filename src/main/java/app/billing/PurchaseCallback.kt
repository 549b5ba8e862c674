/*
 * Forwards each status change unchanged to PurchaseManager.notifyCallbacks for its manager, and
 * keeps no state of its own.
 */
package app.billing

import app.callbacks.StatusCallback

/**
 * Told when the transactions linked to the user change; passes the change on to the purchase
 * manager's callbacks.
 */
class PurchaseCallback(private val manager: PurchaseManager) : StatusCallback {
    override fun onStatusChanged() {
        PurchaseManager.notifyCallbacks(manager)
    }
}
