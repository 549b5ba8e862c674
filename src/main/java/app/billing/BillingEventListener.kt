/*
 * Adapts billing-kit callbacks to one of several owners chosen by kind. For kind 0, a
 * PurchaseManager gets its status from the billing manager's connection state, and its pending
 * callbacks are notified once the store is ready. Kind 1 registers each purchase with
 * AccountHelper, and kind 2 sends each purchase as an inapp_transaction event. Any other kind only
 * forwards onReady to a list of listeners. Errors are only logged, and only for kinds 1 and 2.
 */
package app.billing

import app.account.AccountHelper
import app.shopify.ManagerStatus
import app.callbacks.Callbacks
import app.events.EventSender
import log.AppLoggerHolder.logger as AppLogger
import app.auth.AccountManager
import com.ralvalor.sdk.billingkit.ConnectionState
import com.ralvalor.sdk.billingkit.PurchaseListener
import org.json.JSONException
import org.json.JSONObject

/**
 * kind selects the owner type: 0 PurchaseManager, 1 AccountManager, 2 EventSender, anything else
 * a list of PurchaseListener, each told when the store is ready. A wrong owner throws on cast.
 */
class BillingEventListener(
    private val owner: Any,
    private val kind: Int,
) : PurchaseListener {
    override fun onReady() {
        if (kind == 0) {
            owner as PurchaseManager
            // REFRESHING counts as INITIALIZED, so hasAccess keeps working while the store
            // refreshes.
            owner.status = when (ConnectionState.fromValue(owner.billingManager.getConnectionState())) {
                ConnectionState.IDLE -> ManagerStatus.IDLE
                ConnectionState.INITIALIZING -> ManagerStatus.INITIALIZING
                ConnectionState.INITIALIZED, ConnectionState.REFRESHING -> ManagerStatus.INITIALIZED
            }
            // Status is set before the callbacks run, so a callback that reads status sees the new
            // value.
            for (callback in owner.pendingCallbacks) Callbacks.notify(callback)
            return
        }
        if (kind == 1) return
        if (kind == 2) return
        @Suppress("UNCHECKED_CAST")
        owner as List<PurchaseListener>
        for (listener in owner) listener.onReady()
    }

    override fun onPurchaseUpdated(sku: String, token: String, isRestored: Boolean) {
        if (kind == 0) return
        if (kind == 1) {
            // A restored purchase is registered with state 2 and a new one with state 1.
            val state =
                if (isRestored) {
                    2
                } else {
                    1
                }
            AccountHelper.registerPurchase(owner as AccountManager, sku, state, token)
            return
        }
        if (kind == 2) {
            try {
                // Example: sku "a" and token "t" give
                // {"product_identifier":"a","transaction_identifier":"t","transaction_state":"purchased"}
                // as the event body.
                JSONObject().apply {
                    put(
                        "product_identifier",
                        sku
                    )
                    put(
                        "transaction_identifier",
                        token
                    )
                    put("transaction_state", "purchased")
                    (owner as EventSender).sendEvent("inapp_transaction", toString())
                }
            } catch (e: JSONException) {
                // A JSON failure is logged and dropped, so the purchase callback never rethrows
                // it.
                AppLogger.error("BillingHelper", "Error while sending transaction event.", e)
            }
        }
    }

    override fun onError(throwable: IllegalStateException) {
        // Kind 0 and list owners ignore errors entirely.
        if (kind != 0) {
            if (kind == 1) {
                AppLogger.error("AccountHelper", "Billing kit error : " + throwable.message, throwable)
            } else if (kind == 2) {
                AppLogger.error("BillingHelper", "Billing kit error : " + throwable.message, throwable)
            }
        }
    }
}
