/*
 * Sends a purchase to the account server without waiting for the result.
 */
package app.account

import app.auth.AccountManager
import com.ralvalor.sdk.accountkit.ResultCallback
import log.AppLoggerHolder.logger as AppLogger

/** Links store purchases to the user's account on the account server. */
object AccountHelper {

    /** [inAppType] is 1 for a product and 2 for a subscription. */
    fun registerPurchase(accountManager: AccountManager, sku: String, inAppType: Int, token: String) {
        // Success is ignored and failure is only logged, so callers never learn the outcome.
        accountManager.validatePurchase(sku, inAppType, token, object : ResultCallback {
            override fun onSuccess() {}

            override fun onError(errorCode: Int) {
                // The warning carries the SKU and the SDK's error code for tracing.
                AppLogger.logWarning("AccountHelper", "Purchase registration failed for $sku : $errorCode")
            }
        })
    }
}
