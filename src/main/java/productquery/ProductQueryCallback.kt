/*
 * The in-app query is issued only from inside the subscription query's answer, so the combined
 * list is built once, after both answers are in. The subscription purchases' product ids become
 * the subscription skus, and the purchases become records and then states for the collector.
 */
package productquery

import app.inapp.context.DynamicSeekBarListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.ralvalor.sdk.billingkit.BillingManager2

/**
 * Start-up query of the purchases the store holds, subscriptions first and then in-app products;
 * both go to the collector together, subscriptions flagged as such. A failed query adds nothing.
 */
class ProductQueryCallback(
    private val manager: BillingManager2,
    private val collector: DynamicSeekBarListener,
) {

    fun query() {
        // Throws if the manager holds no client.
        val client = manager.billingClient.client!!
        val subsParams = QueryPurchasesParams.newBuilder().setProductType("subs").build()
        client.queryPurchasesAsync(subsParams) { subsResult, subsPurchases ->
            val inAppParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build()
            client.queryPurchasesAsync(inAppParams) { inAppResult, inAppPurchases ->
                val purchases = ArrayList<Purchase>()
                val subsSkus = ArrayList<String>()
                // Response code 0 is the billing library's OK; any other code keeps that side's
                // purchases out of the list.
                if (subsResult.responseCode == 0) {
                    purchases.addAll(subsPurchases)
                    // Only the first product of each purchase is noted, so a purchase listing two
                    // products flags just the first.
                    subsPurchases.forEach { subsSkus.add(it.products[0]) }
                }
                if (inAppResult.responseCode == 0) {
                    purchases.addAll(inAppPurchases)
                }
                val records = BillingManager2.toPurchaseRecords(manager, purchases)
                collector.onPurchasesQueried(manager.toPurchaseStates(subsSkus, records))
            }
        }
    }
}
