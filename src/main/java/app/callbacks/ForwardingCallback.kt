/*
 * onConsumed first asserts that it runs on the main thread. It then passes the purchase token and
 * success flag unchanged to second, which must be a ConsumeListener or the cast throws.
 */
package app.callbacks

import billing.BillingMainThreadListener
import com.ralvalor.sdk.billingkit.ConsumeListener

/**
 * Kind 18 is the consume callback that the main-thread billing proxy ([first]) hands to the billing
 * manager: the result must arrive on the main thread and is then passed on to the caller's
 * listener ([second]).
 */
class ForwardingCallback(val kind: Int, val first: Any?, val second: Any?) : ConsumeListener {

    override fun onConsumed(purchaseToken: String, success: Boolean) {
        BillingMainThreadListener.requireMainThread()
        (second as ConsumeListener).onConsumed(purchaseToken, success)
    }
}
