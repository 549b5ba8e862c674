/*
 * Flipping done and removing itself from the manager's listener list, under that list's lock, ends
 * the flow, so any later update or error is ignored. On the callback, onStop carries success and
 * onStart carries failure, including a failed consume.
 */
package purchase

import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.BillingManagerImpl
import com.ralvalor.sdk.billingkit.ConsumeListener
import com.ralvalor.sdk.billingkit.PurchaseListener
import imaging.PurchaseCallback
import verification.PurchaseVerifier

/**
 * One store purchase of [sku]: registered with [billing] as a purchase listener, it reports the
 * first purchase update of [sku] as a success and a store error as a failure, then unregisters.
 * With [direct] the purchase is consumed before success is reported.
 */
class PurchaseFlow(
    @JvmField val billing: Any?,
    @JvmField val sku: Any?,
    @JvmField val direct: Boolean,
    @JvmField val verifier: PurchaseVerifier,
    private val callback: PurchaseCallback
) : PurchaseListener {

    @JvmField
    val listener: Any? = this

    private var done = false

    /**
     * Nothing to do when the connection becomes ready.
     */
    override fun onReady() {
    }

    override fun onPurchaseUpdated(sku: String, purchaseToken: String, fromHistory: Boolean) {
        // Updates replayed from history and updates for other skus are skipped without ending the
        // flow.
        if (done || fromHistory || sku != this.sku) return
        // Finishing before the asynchronous consume means a second update arriving during it is
        // dropped.
        finish()
        // With direct, success waits for the consume's answer, and a failed consume is reported
        // through onStart.
        if (direct) {
            (billing as BillingManager).consumePurchase(purchaseToken, ConsumeListener { _, success ->
                if (success) callback.onStop() else callback.onStart()
            })
        } else {
            callback.onStop()
        }
    }

    override fun onError(error: IllegalStateException) {
        if (done) return
        finish()
        callback.onStart()
    }

    private fun finish() {
        done = true
        // Casts billing to the implementation class to reach its listener list; any other type
        // throws here.
        val listeners = (billing as BillingManagerImpl).purchaseListeners
        synchronized(listeners) { listeners.remove(this) }
    }
}
