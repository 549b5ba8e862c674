/*
 * The notified flag lets whichever of onStart or onStop comes first decide, and a reported success
 * is checked against the manager's purchased products before it is passed on.
 */
package purchasecallbacks

import app.inapp.context.DrawableLoader
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.PurchasedProduct
import imaging.PurchaseCallback

/**
 * Wraps the caller's [callback] of a purchase of [sku] made through [loader] (the billing
 * delegate). A success is passed on only when the billing manager lists [sku] among the purchased
 * products, otherwise it is reported as a failure. Only the first result is passed on.
 */
class PurchaseCallbackWrapper(
    val kind: Int,
    private val loader: DrawableLoader,
    private val sku: String,
    private val callback: PurchaseCallback,
    private var notified: Boolean
) : PurchaseCallback {

    override fun onStart() {
        if (notified) return
        notified = true
        callback.onStart()
    }

    override fun onStop() {
        if (notified) return
        notified = true
        // Example: with "a" as sku and no purchased product of id "a", onStop turns into
        // callback.onStart.
        val purchased = (loader.primary as BillingManager).purchasedProducts.any { (it as PurchasedProduct).productId == sku }
        if (purchased) callback.onStop() else callback.onStart()
    }
}
