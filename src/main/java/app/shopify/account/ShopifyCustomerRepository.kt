package app.shopify.account

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.callbacks.StatusCallback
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
    val shopifyAuthenticationManager: ShopifyAuthenticationManager,
    executor: ExecutorService,
) {
    val executor: Executor = executor

    private val handler = Handler(Looper.getMainLooper())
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
}
