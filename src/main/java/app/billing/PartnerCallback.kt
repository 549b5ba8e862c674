/*
 * Forwards every status change to PurchaseManager.notifyCallbacks with its manager and does
 * nothing else.
 */
package app.billing

import app.callbacks.StatusCallback

/**
 * Told when the Shopify purchases change; passes the change on to the purchase manager's
 * callbacks.
 */
class PartnerCallback(private val manager: PurchaseManager) : StatusCallback {
    override fun onStatusChanged() {
        PurchaseManager.notifyCallbacks(manager)
    }
}
