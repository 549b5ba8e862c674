/*
 * Turns billing events into one action, userQualifier.l(). onReady calls it only when the
 * manager's connection state maps to INITIALIZED. Every purchase update calls it whatever the sku,
 * token or history flag, and errors are ignored.
 */
package app.qualifier

import com.google.firebase.messaging.r
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.ConnectionState
import com.ralvalor.sdk.billingkit.PurchaseListener

/**
 * Billing listener of the user qualifier [userQualifier]: once the billing manager has its
 * purchases, and on each purchase update, the qualifier's registered payloads are dispatched so
 * that they read the user status again.
 */
class UserQualifierBillingListener(
    private val billingManager: BillingManager,
    private val userQualifier: r,
) : PurchaseListener {

    override fun onReady() {
        if (ConnectionState.fromValue(billingManager.getConnectionState()) == ConnectionState.INITIALIZED) {
            dispatch()
        }
    }

    override fun onPurchaseUpdated(sku: String, purchaseToken: String, fromHistory: Boolean) {
        dispatch()
    }

    override fun onError(error: IllegalStateException) {
    }

    private fun dispatch() {
        userQualifier.l()
    }
}
