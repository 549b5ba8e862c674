/*
 * Adapts the product-details callback: every result or failure first goes through the main-thread
 * check, then is forwarded unchanged to the listener held in second.
 */
package app.common

import billing.BillingMainThreadListener
import com.ralvalor.sdk.billingkit.ProductDetailsListener

/**
 * Holds two objects for one role picked by kind. Kind 21 is the product-details callback that the
 * main-thread billing proxy ([first]) hands to the billing manager: each result must arrive on the
 * main thread and is then passed on to the caller's listener ([second]).
 */
class CallbackAdapter(val kind: Int, val first: Any?, val second: Any?) : ProductDetailsListener {

    override fun onProductDetails(productDetails: ArrayList<*>, unknownProducts: ArrayList<*>) {
        // kind is not read here, so every instance forwards to second, which must be a
        // ProductDetailsListener or the cast fails.
        BillingMainThreadListener.requireMainThread()
        (second as ProductDetailsListener).onProductDetails(productDetails, unknownProducts)
    }

    override fun onFailure() {
        BillingMainThreadListener.requireMainThread()
        (second as ProductDetailsListener).onFailure()
    }
}
