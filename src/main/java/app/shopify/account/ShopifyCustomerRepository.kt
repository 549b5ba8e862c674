/*
 * Decides whether the customer has access from three purchase lists and fetches single products
 * from a storefront GraphQL endpoint. The lists start empty and are mutable, so
 * hasActiveEntitlements returns false until something adds to them. getProduct posts a query with
 * the product id as a GraphQL variable and no Authorization header. It then parses the reply with
 * ChildProfileDelegate.parseProduct, which gives null when the response carries errors. Listener
 * callbacks are meant to run on the main thread, through the handler.
 */
package app.shopify.account

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.callbacks.StatusCallback
import app.server.ServerUrl
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import shopify.billing.ShopifyProduct
import shopify.billing.ShopifyFullAccessPurchase
import shopify.billing.ShopifyLimitedTimePassPurchase
import shopify.billing.ShopifySubscriptionPurchase
import shopify.billing.SubscriptionStatus
import tasks.Tasks2

class ShopifyCustomerRepository(
    private val okHttpClient: OkHttpClient,
    private val sharedPreferences: SharedPreferences,
    val shopifyAuthenticationManager: ShopifyAuthenticationManager,
    executor: ExecutorService,
) {
    val executor: Executor = executor

    val handler = Handler(Looper.getMainLooper())
    val customerListener = ShopifyCustomerObserver(this)
    val listeners: MutableList<StatusCallback> = mutableListOf()

    val entitlements = mutableListOf<ShopifyFullAccessPurchase>()
    val subscriptions = mutableListOf<ShopifySubscriptionPurchase>()
    val purchases = mutableListOf<ShopifyLimitedTimePassPurchase>()

    /**
     * True if any full-access purchase's extendedOrders is paid and not cancelled, any subscription contract
     * is ACTIVE, or any limited-time pass is still valid. Other statuses never grant access, and
     * all lists empty gives false.
     */
    fun hasActiveEntitlements(): Boolean =
        (entitlements.any { it.extendedOrders.isPaidAndNotCancelled }) ||
        (subscriptions.any { it.subscriptionContract.status == SubscriptionStatus.ACTIVE }) ||
        (purchases.any { it.isStillValid })

    // Requests a product's title and type from the storefront GraphQL API
    fun getProduct(productId: String): ShopifyProduct? {
        val body = JSONObject()
        // The id is sent in variables, so the query text stays fixed whatever characters the id
        // contains.
        body.put("query", "query getProduct(\$id: ID!) { product(id: \$id) { id title productType } }")
        body.put("variables", JSONObject().put("id", productId))
        body.put("operationName", "getProduct")

        // Unlike the request in EllaRioApi, this one sets no Authorization header.
        val request = Request.Builder()
            .url(ServerUrl.of("https://storefront.example/api/2024-04/graphql.json"))
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()

        // A new ChildProfileDelegate wraps this repository on each call. A response with an errors
        // key comes back as null.
        return Tasks2.execute(okHttpClient.newCall(request), ChildProfileDelegate(this)::parseProduct)
    }
}
