/*
 * Subclasses the billing update listener with callbacks that do nothing except require the main
 * thread. A call from any other thread throws IllegalArgumentException.
 */
package billing

import android.os.Looper

import com.ralvalor.sdk.billingkit.BillingUpdateListener as d_2

class MainThreadBillingCallbacks: d_2() {
    override fun onPurchasesUpdated(products: ArrayList<*>) {
        require(Looper.getMainLooper().thread == Thread.currentThread()) {
            "Require to be on main thread"
        }
    }

    override fun onConnectionChanged(connected: Boolean) {
        require(Looper.getMainLooper().thread == Thread.currentThread()) {
            "Require to be on main thread"
        }
    }
}
