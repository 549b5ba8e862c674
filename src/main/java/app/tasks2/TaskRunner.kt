/*
 * Runs a deferred task chosen by kind. Kind 2 checks that every requested sku appears among the
 * fetched details, then reports either failure or the converted results to a listener. Kind 3
 * starts an async product-details query whose callback passes the result list, this runner and a
 * key to DispatchRunnable with kind 14. Other kinds do nothing.
 */
package app.tasks2

import app.inapp.onboarding.DispatchRunnable
import com.ralvalor.sdk.billingkit.ManagedProductDetails as PageSelectionListener
import app.util.AppUtils
import com.android.billingclient.api.QueryProductDetailsParams
import com.ralvalor.sdk.billingkit.BillingManager2
import com.ralvalor.sdk.billingkit.ProductDetailsListener as c_2
import com.ralvalor.sdk.billingkit.StoreProductDetails as v_2

/**
 * Reads the sku so fetched entries can be matched against requested ones.
 */
private val v_2.a: String get() = sku

private fun c_2.n() = onFailure()

/**
 * Copies both lists into new ArrayLists before passing them on.
 */
private fun c_2.i(subscriptions: List<*>, managedProducts: List<*>) =
    onProductDetails(ArrayList(subscriptions), ArrayList(managedProducts))

// Runs one of several captured tasks; kind selects which one and how the arguments are read.
class TaskRunner(val target: Any?, val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    override fun run() {
        val secondValue = second
        val firstValue = first
        val targetValue = target
        when (kind) {
            2 -> {
                val skus = ArrayList<String>()
                (firstValue as List<v_2>).forEach { skus.add(it.a) }
                (secondValue as List<v_2>).forEach { skus.add(it.a) }
                val listener = third as c_2
                // Example: requested [a, b] with fetched skus [a] leaves b missing, so failure
                // fires once and no results are sent.
                for (sku in targetValue as List<String>) {
                    if (!skus.contains(sku)) {
                        listener.n()
                        return
                    }
                }
                listener.i(firstValue.map { AppUtils.convert(it) }, secondValue.map { PageSelectionListener.convert(it) })
            }
            3 -> {
                val billing = targetValue as BillingManager2
                val key = secondValue as String
                // client!! throws if the billing client is still null.
                billing.billingClient.client!!.queryProductDetailsAsync(third as QueryProductDetailsParams) { _, list -> DispatchRunnable(list, this, key, 14).run() }
            }
            else -> {}
        }
    }
}
