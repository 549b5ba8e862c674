/*
 * Performs one life-cycle step of a BillingManagerImpl on whatever thread runs it. Only the
 * INITIALIZE step does real work; the others just notify listeners. Initialization first sets the
 * product details repository, the verified purchase store and the two product fetchers on the
 * manager. It then registers the manager with the store's BillingManager2 and blocks on two store
 * queries in turn through count-down latches. Their results decide which product details still
 * need fetching, which is waited for the same way, before the purchased product set is replaced
 * and results are dispatched. Because it awaits latches, the running thread stays blocked until
 * every awaited latch is counted down.
 */
package com.ralvalor.sdk.billingkit

import android.app.Application
import android.content.Context
import android.os.Build
import app.analytics.AnalyticsTracker
import app.cache.ItemClickBinder
import app.config4.BaseConfig
import app.font.request.TaskRunnable
import app.inapp.context.DynamicSeekBarListener
import app.util.AppContextHelper
import billing.PurchaseInfo
import delayedtasks.ViewDelayedRunnable
import app.services.MobileService as Platform
import details.ParamsBuilder
import productquery.ProductQueryCallback
import listeners.ListenerRegistration2
import settings2.ValueProvider
import java.util.Locale
import java.util.concurrent.CountDownLatch

/**
 * Runs one step of the BillingManager life cycle, selected by [type].
 *
 * [INITIALIZE]:
 *  1. Creates [BillingManagerImpl.productDetailsRepository] on the
 *     "billingkit_product_details" SharedPreferences.
 *  2. Creates [BillingManagerImpl.purchaseTracker] ([VerifiedPurchaseStore]) keyed by the
 *     device name, and the two product fetchers built on it.
 *  3. Builds the store billing client and registers the manager listeners.
 *  4. Runs two store queries, waiting for each to finish.
 *  5. Fetches the details of products that are not known yet.
 *  6. Stores the purchases, sets the connection state to 3 and dispatches the results.
 *
 * [CONNECT] notifies the purchase listeners; any other type notifies the update listeners.
 */
class InitializationTask(
    val manager: BillingManagerImpl,
    val type: Int,
) : Runnable {

    override fun run() {
        // INITIALIZE falls through to the code below the when. The other types return right after
        // notifying, so only INITIALIZE touches the store or the preferences.
        when (type) {
            INITIALIZE -> {
            }
            CONNECT -> {
                manager.notifyPurchaseListenersReady()
                return
            }
            else -> {
                manager.notifyPurchasesUpdated()
                return
            }
        }

        // The manager's history handler target is taken to be a Context, and mode 0 opens the
        // preferences privately to the app.
        val prefs =
            (manager.historyHandler.target as Context).getSharedPreferences(
                "billingkit_product_details",
                0,
            )
        manager.productDetailsRepository = ParamsBuilder(prefs)

        // Config, parser and application all come from the VerifiedPurchaseStore made by its
        // config constructor, whose key holds the ItemClickBinder and whose graph holds the module
        // graph.
        val billingManager = manager.loader
        val store = billingManager.store as VerifiedPurchaseStore
        val serializer = (store.graph as `BillingModule$InternalGraph`).verifiedTransactionParser
        val context = billingManager.application as Application
        val config = (store.key as ItemClickBinder).baseConfig as BaseConfig

        // HMS and other platforms keep verified purchases in separate preference files, so
        // purchases saved under one platform are not read under the other.
        val prefName = if (config.mobileService === Platform.HMS) {
            "billingkit_verified_purchased_product_hms"
        } else {
            "billingkit_verified_purchased_product"
        }
        val sharedPreferences =
            context.getSharedPreferences(prefName, 0)
        val manufacturer =
            Build.MANUFACTURER
        val model =
            Build.MODEL
        val locale =
            Locale.getDefault()
        // This tag is the key VerifiedPurchaseStore XORs saved transactions with. A model that
        // already begins with the manufacturer is used alone; otherwise both are joined. For
        // example, Acme with Acme X1 gives ACME X1, while Acme with X1 gives ACME - X1. Entries
        // saved under one tag cannot be decoded under a different one.
        val tag = if (model.startsWith(manufacturer)) {
            model.uppercase(
                locale
            )
        } else (manufacturer + " - " + model).uppercase(locale)

        manager.purchaseTracker =
            VerifiedPurchaseStore(
                sharedPreferences,
                tag,
                ValueProvider(5),
                serializer
            )

        // Both fetchers are handed the tracker created just above, so it must be assigned first;
        // the !! would throw if it were still null.
        manager.inAppFetcher = manager.inAppFactory.createProductFetcher(manager.purchaseTracker!!)
        manager.subsFetcher = manager.subsFactory.createProductFetcher(manager.purchaseTracker!!)

        val billingManagerImpl =
            manager.store as BillingManager2
        // The client is ensured before listeners are registered and before either runWhenReady
        // query below is queued.
        billingManagerImpl.billingClient.ensureClient()

        val listener = manager.managerRef
        val pendingManager = manager.store as BillingManager2
        // The pending list is checked and added to under its own lock, so a repeated
        // initialization never registers the same listener twice. Listeners in this list are the
        // ones PurchaseCallbackTask posts purchase updates to.
        synchronized(pendingManager.pendingRequests) {
            if (!pendingManager.pendingRequests.contains(listener)) {
                pendingManager.pendingRequests.add(listener)
            }
        }

        val completedManager = manager.store as BillingManager2
        val holder = manager.managerHolder
        val completedRequests = completedManager.completedRequests
        // Completed requests get the same duplicate check, but without a lock.
        if (!completedRequests.contains(holder)) {
            completedRequests.add(holder)
        }

        // The collector receives the set and the latch. await returns only once the latch reaches
        // zero, and an interrupt is rethrown unchecked, which aborts initialization.
        val skus = HashSet<String>()
        val skuLatch = CountDownLatch(1)
        val skuCollector =
            ListenerRegistration2(
                12,
                skus,
                skuLatch
            )
        val skuManager = manager.store as BillingManager2
        skuManager.billingClient.runWhenReady(
            TaskRunnable(
                27,
                skuManager,
                skuCollector
            )
        )
        try {
            skuLatch.await()
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }

        // These are skus not yet in the details repository; they are fetched together with unknown
        // purchased ids below.
        val unknownProducts = manager.findUnknownProducts(skus) as HashSet<String>
        val purchaseData = HashSet<PurchaseInfo>()
        val purchaseLatch = CountDownLatch(1)
        val purchaseCollector =
            DynamicSeekBarListener(
                manager,
                purchaseData,
                purchaseLatch,
                12
            )
        val purchaseManager = manager.store as BillingManager2
        purchaseManager.billingClient.runWhenReady(
            ViewDelayedRunnable(
                ProductQueryCallback(purchaseManager, purchaseCollector),
                16
            )
        )
        try {
            purchaseLatch.await()
        } catch (e: InterruptedException) {
            throw RuntimeException(e)
        }

        // Purchases from the second query are turned into PurchasedProduct entries by the manager,
        // and their ids are then checked against the repository too.
        val inAppProducts =
            manager.fetchProductDetails(purchaseData) as List<PurchasedProduct>
        val purchasedSkus = ArrayList<String>()
        for (productState in inAppProducts) {
            purchasedSkus.add(productState.productId)
        }

        val unknownPurchasedProducts = manager.findUnknownProducts(purchasedSkus) as HashSet<String>
        val productsToFetch = HashSet<String>()
        productsToFetch.addAll(unknownProducts)
        productsToFetch.addAll(unknownPurchasedProducts)

        // One fetch covers both unknown groups: unknown skus {a} and unknown purchased ids {a, b}
        // give {a, b}. A HashSet is never a List, so the else branch always passes a fresh
        // ArrayList copy. When both groups are empty, nothing is fetched and no wait happens.
        if (productsToFetch.isNotEmpty()) {
            val fetchLatch = CountDownLatch(1)
            manager.fetchProductsFor(if (productsToFetch is List<*>) {
                productsToFetch as List<String>
            } else {
                ArrayList<String>(
                    productsToFetch
                )
            }, CallbackAdapter(fetchLatch, 2))
            try {
                fetchLatch.await()
            } catch (e: InterruptedException) {
                throw RuntimeException(e)
            }
        }

        for (sku in skus) {
            val debuggableEntry =
                manager.productDetailsRepository
                    ?: throw IllegalStateException(
                        "Product details repository null. BillingManager is not fully initialized."
                    )
            val query = debuggableEntry.getSubscriptionDetails(sku)
            if (query != null && query.freeTrial != 0) {
                break
            }
        }

        // Only purchased ids that now have subscription details in the repository are passed on as
        // known to dispatchPurchaseResults.
        val knownPurchasedSkus = ArrayList<String>()
        for (productState in inAppProducts) {
            val sku = productState.productId
            val debuggableEntry =
                manager.productDetailsRepository
                    ?: throw IllegalStateException(
                        "Product details repository null. BillingManager is not fully initialized."
                    )
            val subscriptionDetails =
                debuggableEntry.getSubscriptionDetails(sku)
            if (subscriptionDetails != null) {
                knownPurchasedSkus.add(sku)
            }
        }
        // Clearing and refilling under the set's own lock means other code synchronizing on it
        // never sees a half-built set.
        synchronized(manager.purchasedProducts) {
            val purchasedProducts = manager.purchasedProducts
            purchasedProducts.clear()
            manager.storePurchases(inAppProducts, false)
        }
        // State 3 is set before the results are dispatched, so the dispatch runs with the manager
        // already in that state.
        manager.setConnectionState(3)
        manager.dispatchPurchaseResults(inAppProducts, knownPurchasedSkus, false)
        manager.dispatchPurchasesUpdated()
    }

    companion object {
        const val INITIALIZE: Int = 0
        const val CONNECT: Int = 1
        const val RECONNECT: Int = 2
    }
}
