package app.shopify.account

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import okhttp3.OkHttpClient
import shopify.billing.ShopifyFullAccessPurchase
import shopify.billing.ShopifyLimitedTimePassPurchase
import shopify.billing.ShopifySubscriptionPurchase
import shopify.billing.SubscriptionStatus

class ShopifyCustomerRepository(
    private val okHttpClient: OkHttpClient,
    private val sharedPreferences: SharedPreferences,
    private val shopifyAuthenticationManager: ShopifyAuthenticationManager,
    executor: ExecutorService,
) {
    private val executor: Executor = executor

    private val handler = Handler(Looper.getMainLooper())
    private val observer = ShopifyCustomerObserver(this)
    private val listeners: MutableList<Any> = mutableListOf()

    private val entitlements = mutableListOf<ShopifyFullAccessPurchase>()
    private val subscriptions = mutableListOf<ShopifySubscriptionPurchase>()
    private val purchases = mutableListOf<ShopifyLimitedTimePassPurchase>()

    /**
     * True if any full-access purchase's extendedOrders is still valid, any subscription contract
     * is ACTIVE, or any limited-time pass is still valid. Other statuses never grant access, and
     * all lists empty gives false.
     */
    fun hasEntitlement(): Boolean =
        (entitlements.any { it.extendedOrders.isStillValid }) ||
        (subscriptions.any { it.subscriptionContract.status == SubscriptionStatus.ACTIVE }) ||
        (purchases.any { it.isStillValid })
}
