/*
 * Routes billing-kit listener events to one of several owners, chosen by the integer kind given at
 * construction. Kind 0 treats the owner as a PurchaseSyncHelper and kind 1 as a PurchaseManager,
 * and both react only to purchase updates. Any other kind reacts only to connection changes and
 * treats the owner as a DistantAssetPerformanceSender.
 */
package app.billing.matching

import android.os.Handler
import app.analytics2.ActionCallback
import app.billing.PurchaseManager
import app.profile.EventRelay
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.BillingUpdateListener
import com.ralvalor.sdk.billingkit.PurchasedProduct
import tasks.DistantAssetPerformanceSender
import delayedtasks.ViewDelayedRunnable

class BillingCallback(val owner: Any, val kind: Int) : BillingUpdateListener() {

    /**
     * The products list is never read, because each owner fetches its own state. Kinds other than
     * 0 and 1 do nothing here.
     */
    override fun onPurchasesUpdated(products: ArrayList<Any>) {
        when(kind) {
            0 -> PurchaseSyncHelper.syncPurchaseToken(owner as PurchaseSyncHelper)
            1 -> {
                PurchaseManager.notifyCallbacks(owner as PurchaseManager)
            }
        }
    }
    override fun onConnectionChanged(connected: Boolean) {
        when(kind) {
            0,1 -> {}
            else -> onSubscriptionChanged(connected)
        }
    }

    private fun onSubscriptionChanged(subscribed: Boolean) {
        val sender = owner as DistantAssetPerformanceSender

        if(subscribed && sender.shouldConsume) {
            val storeObject = sender.billingManager as BillingManager
            val match =  storeObject.getPurchasedProducts().filterIsInstance<PurchasedProduct>().find{it.productId == sender.sku as String}
            // A connected sender that asks to consume, but has no purchase matching its sku, makes
            // this throw.
            if(match==null) {
                throw IllegalStateException("Not purchased product found for this SKu: " + sender.sku as String)
            }
            else {
                storeObject.consumePurchase(match.purchaseToken, EventRelay(this, 25))
            }
        }
        else {
            if(subscribed) {
                (sender.callback as ActionCallback).onStop()
            } else {
                (sender.callback as ActionCallback).onStart()
            }
            (sender.handler as Handler).post(ViewDelayedRunnable(this, 22))
        }

    }
}
