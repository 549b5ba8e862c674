/*
 * Implements the purchase listener so that each callback only asserts it runs on the main thread.
 * `require` throws IllegalArgumentException otherwise, and the purchase arguments are never read.
 */
package billing

import android.os.Looper

import com.ralvalor.sdk.billingkit.PurchaseListener as a_2

class BillingMainThreadListener: a_2 {
    override fun onPurchaseUpdated(
        sku: String,
        token: String,
        isFree: Boolean)
    {
        requireMainThread()
    }

    override fun onError(throwable: IllegalStateException) {
        requireMainThread()
    }

    override fun onReady() {
        requireMainThread()
    }

    companion object {
        /**
         * Compares the main looper's thread with the calling thread. Each override above delegates
         * here.
         */
        fun requireMainThread() {
            require(Looper.getMainLooper().thread == Thread.currentThread()) {
                "Require to be on main thread"
            }
        }
    }
}
