/*
 * Wraps one of several jobs as a Runnable, with kind choosing the branch and first and second
 * carrying its untyped arguments. Each branch casts those arguments itself, so a mismatched pair
 * shows up as a ClassCastException only when run is called, and an unknown kind throws
 * IllegalArgumentException. Work runs on whatever thread calls run, except in branch 8, which
 * builds its results there and then posts the repository update to the repository's handler.
 */
package app.font.request

import android.content.Intent
import app.ellario.OAuthGetUrlResponse
import app.ellario.OAuthResponseParser
import app.ellario.ShopifyLoginManager
import app.server.ServerUrl
import app.shopify.account.ShopifyCustomerRepository
import billing.PurchaseRecord
import com.ralvalor.sdk.billingkit.BillingManager2
import com.ralvalor.sdk.billingkit.BillingManagerImpl
import com.ralvalor.sdk.billingkit.CallbackAdapter
import com.ralvalor.sdk.billingkit.ManagerRef
import com.zalnomex.proto.project.a.feature_authentication.internal.authentication.AlmaAuthenticationActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request.Builder as RequestBuilder
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import shopify.billing.ProductType
import shopify.billing.ShopifyCustomer
import shopify.billing.ShopifyExtendedOrder
import shopify.billing.ShopifyFullAccessPurchase
import shopify.billing.ShopifyLimitedTimePassPurchase
import shopify.billing.ShopifySubscriptionPurchase
import tasks.Tasks2

/**
 * Runs one captured task; kind selects the task and how first and second are read:
 *  - 1: first OAuth step for the email in second, then the login web page.
 *  - 3: downloads a distant asset (first, an Operation) for the callback in second.
 *  - 8: reads the purchases of the Shopify customer in second into the repository in first.
 *  - 24: ends the delayed purchase flow of the sku in second, which has no activity to show the
 *    store's purchase screen: the manager's purchase listeners are told it failed, nothing is bought.
 *  - 25: tells the manager's purchase listeners of the error in second.
 *  - 26: verifies and delivers the purchase records of a purchase flow.
 *  - 27: collects the skus of the purchase history.
 */
class TaskRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val manager = first as ShopifyLoginManager
                val email = second as String?
                val json = JSONObject()
                // Android's JSONObject.put with a null value removes the key, so a null email
                // sends an empty JSON object.
                json.put("email", email)
                val body = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
                val request = RequestBuilder()
                    .url(ServerUrl.of("https://auth-functions.example/step1"))
                    .post(body)
                    .build()
                val api = manager.authApi
                // The auth API's target must be an OkHttpClient, and the call is made on it
                // directly.
                val client = api.target as HttpClient
                // A null parsed response ends the flow through dispatchSession(null, true), and no
                // login page is opened.
                val response = Tasks2.execute(client.newCall(request), OAuthResponseParser(api, 0)) as OAuthGetUrlResponse?
                if (response == null) {
                    manager.dispatchSession(null, true)
                    return
                }
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when manager.context is not an
                // Activity, which Android otherwise rejects.
                val intent = Intent(manager.context, AlmaAuthenticationActivity::class.java)
                    .putExtra("url", response.url)
                    .putExtra("codeVerifier", response.codeVerifier)
                    .putExtra("email", email)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                manager.context.startActivity(intent)
            }
            26 -> {
                val manager = (first as ManagerRef).manager
                @Suppress("UNCHECKED_CAST")
                val records = second as ArrayList<PurchaseRecord>
                // The repository is required before any record is read, so without it the branch
                // throws and nothing is stored or dispatched.
                val repository = manager.productDetailsRepository
                    ?: throw IllegalStateException("Product details repository null. BillingManager is not fully initialized.")
                val subsSkus = ArrayList<String>()
                // A record counts as a subscription when the repository has subscription details
                // for its sku: for records with skus a and b, where only b has details, subsSkus
                // is [b].
                for (record in records) {
                    if (repository.getSubscriptionDetails(record.sku) != null) {
                        subsSkus.add(record.sku)
                    }
                }
                // All records are converted, not only the subscription ones, and subsSkus is
                // passed alongside them.
                val purchases = (manager.store as BillingManager2).toPurchaseStates(subsSkus, records)
                // Copying into a HashSet drops equal purchase states before details are fetched.
                val verified = manager.fetchProductDetails(HashSet(purchases))
                manager.storePurchases(verified, true)
                manager.dispatchPurchaseResults(verified, ArrayList<String>(), false)
            }
            8 -> {
                val repository = first as ShopifyCustomerRepository
                val customer = second as ShopifyCustomer
                // An order whose product the store does not answer grants nothing.
                val orders = customer.purchases.mapNotNull { purchase ->
                    purchase.productId?.let(repository::getProduct)?.let { ShopifyExtendedOrder(purchase, it) }
                }
                // ofType filters the resolved orders again on every call, so the subscription
                // filter reruns once per contract.
                fun ofType(type: ProductType) = orders.filter { it.product.productType == type }
                // Each contract is matched to the subscription order that started it.
                val subscriptions = customer.subscriptionContracts.mapNotNull { contract ->
                    ofType(ProductType.SUBSCRIPTION).firstOrNull { it.purchase.id == contract.originOrderId }
                        ?.let { ShopifySubscriptionPurchase(contract, it) }
                }
                // All three lists are replaced inside one posted block, so code on the handler's
                // thread never sees them half updated, and listeners hear only after all three are
                // refilled.
                repository.handler.post {
                    // clear followed by addAll makes each run a full replacement, so a customer
                    // with no order of a type empties that list.
                    repository.entitlements.apply { clear(); addAll(ofType(ProductType.FULL_ACCESS).map(::ShopifyFullAccessPurchase)) }
                    repository.purchases.apply { clear(); addAll(ofType(ProductType.LIMITED_TIME_PASS).map(::ShopifyLimitedTimePassPurchase)) }
                    repository.subscriptions.apply { clear(); addAll(subscriptions) }
                    repository.listeners.forEach { it.onStatusChanged() }
                }
            }
            // second only goes into the message text, so any value works; for example, sku "gold"
            // gives "Purchase failed: gold".
            24 -> (first as BillingManagerImpl).notifyPurchaseListenersError(IllegalStateException("Purchase failed: $second"))
            // Here second must already be an IllegalStateException, and any other type throws
            // ClassCastException.
            25 -> (first as BillingManagerImpl).notifyPurchaseListenersError(second as IllegalStateException)
            27 -> {
                val billingManager = first as BillingManager2
                // client!! throws NullPointerException when the billing client holds no client,
                // and a null history becomes an empty list, so CallbackAdapter always receives a
                // list.
                billingManager.billingClient.client!!.queryPurchaseHistoryAsync("subs") { result, history ->
                    CallbackAdapter(second, 4).onHistoryLoaded(result, ArrayList(history ?: emptyList()))
                }
            }
            3 -> (first as operations.Operation).execute(second as operations.Operation.Callback)
            else -> throw IllegalArgumentException("Unknown task kind: $kind")
        }
    }
}
