/*
 * Serves as both the consume listener and the purchase result callback of the billing kit, holding
 * two untyped values whose meaning depends on kind. Each callback casts first and second to the
 * types it expects, so calling it on a registration of another kind throws ClassCastException.
 * onPurchaseResult turns each store product into the kit's details, caches them and then passes
 * both lists on unchanged.
 */
package listeners

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.ralvalor.sdk.billingkit.BillingManagerImpl
import com.ralvalor.sdk.billingkit.ConsumeListener
import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.PurchaseResultCallback
import com.ralvalor.sdk.billingkit.StoreProductDetails
import com.ralvalor.sdk.billingkit.SubscriptionDetails

/**
 * Holds two values for the billing kit; kind says what they are:
 *  - 11: the manager and the ConsumeListener told of a consume result, on the main thread.
 *  - 12: the Set that collects the purchase history skus and the CountDownLatch released after.
 *  - 13: the manager, whose product details cache takes each queried product, and the
 *    PurchaseResultCallback the results go on to.
 *  - 14: the VerifiedPurchaseStore and the application Context of the billing graph.
 */
class ListenerRegistration2(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : ConsumeResponseListener, PurchaseResultCallback {

    /**
     * For kind 14, store and application name first and second.
     */
    val store: Any? get() = first

    val application: Any? get() = second

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        val manager = first as BillingManagerImpl
        val listener = second as ConsumeListener
        // Response code 0 is the billing library's OK, so any other code reports a failure.
        val success = billingResult.responseCode == 0
        // The listener runs later on the main thread, never inside this callback.
        manager.mainHandler.post { listener.onConsumed(purchaseToken, success) }
    }

    override fun onPurchaseResult(list: ArrayList<*>, list2: ArrayList<*>) {
        val manager = first as BillingManagerImpl
        // Throws before anything is cached or forwarded when the repository is missing.
        val repository = manager.productDetailsRepository
            ?: throw IllegalStateException("Product details repository null. BillingManager is not fully initialized.")
        // Micros are divided by one million into a Float, so 4990000 becomes 4.99. The first list
        // becomes subscription details and the second managed details, whose constructor takes the
        // price first.
        for (item in list) {
            val details = item as StoreProductDetails
            repository.putSubscriptionDetails(
                SubscriptionDetails(
                    details.sku,
                    trialDays(details.freeTrialPeriod),
                    details.price,
                    details.priceCurrencyCode,
                    details.priceAmountMicros / 1000000f,
                    details.subscriptionDuration,
                ),
            )
        }
        for (item in list2) {
            val details = item as StoreProductDetails
            repository.putManagedDetails(
                ManagedProductDetails(
                    details.priceAmountMicros / 1000000f,
                    details.sku,
                    details.price,
                    details.priceCurrencyCode,
                ),
            )
        }
        (second as PurchaseResultCallback).onPurchaseResult(list, list2)
    }

    companion object {
        /**
         * Days of an ISO 8601 trial period such as P3D, P1W or P1M (a month counts 30 days, a year
         * 365); 0 without a trial.
         */
        @JvmStatic
        fun trialDays(period: String?): Int {
            // A null period, or text that is not a whole date-only period such as PT12H, gives 0.
            // P1M2W gives 30 + 14 = 44.
            val match = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matchEntire(period ?: return 0)
                ?: return 0
            // Unmatched groups are empty strings, and toIntOrNull turns them into 0, as it does
            // numbers too large for Int.
            val (years, months, weeks, days) = match.destructured
            return (years.toIntOrNull() ?: 0) * 365 + (months.toIntOrNull() ?: 0) * 30 +
                (weeks.toIntOrNull() ?: 0) * 7 + (days.toIntOrNull() ?: 0)
        }
    }
}
