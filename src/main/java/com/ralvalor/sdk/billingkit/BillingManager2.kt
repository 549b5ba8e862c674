package com.ralvalor.sdk.billingkit

import acknowledge.AcknowledgeParams
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import billing.PurchaseInfo
import billing.PurchaseRecord
import com.android.billingclient.api.Purchase
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzgh
import app.parentzone.library.ToolbarFader
import app.addon.MultiTypeDelegate
import enums.UnboxedEnums
import launch.ParamsBuilder
import listeners.EarlyChildhoodSectionListener
import logging.BillingEventLogger
import playbilling.BillingClientHolder
import playbilling.BillingClientTask
import playbilling.BillingEventSink
import playbilling.BillingEvents
import playbilling.BillingResultHolder
import playbilling.BillingResults
import playbilling.ProductDetailsHolder
import playbilling.ProductQueryBuilder
import app.horizontal.WorkDatabaseMigration
import sku.SkuUtils
import app.tasks2.TaskRunner
import timeouts.TimeoutTask

/**
 * Store billing manager backed by Google Play Billing.
 */
class BillingManager2(billingClient: ToolbarFader) : StoreBillingManager {

    @JvmField
    val pendingRequests: ArrayList<ManagerRef> = ArrayList()
    @JvmField
    val completedRequests: ArrayList<PendingQuery> = ArrayList()
    @JvmField
    val billingClient: ToolbarFader
    @JvmField
    val mainHandler: Handler

    init {
        this.billingClient = billingClient
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun launchPurchaseFlow(activity: Activity, productType: Int, sku: String?) {
        val type: String
        val ordinal: Int = UnboxedEnums.ordinal(productType)
        // Ordinal 1 is a subscription, anything else an in-app product
        type = if (ordinal == 0 || ordinal != 1) "inapp" else "subs"
        val paramsBuilder = ParamsBuilder(8, this, sku, activity, false)
        // The store is sent SkuUtils.encrypt(sku), not the sku itself. toStoreProductDetails maps
        // results back by comparing the same encryption.
        val productId = SkuUtils.encrypt(sku)
        val product = ProductQueryBuilder()
        product.productId = productId
        product.productType = type
        val productsBuilder = WorkDatabaseMigration(11)
        productsBuilder.setProducts(arrayListOf(product.build()))
        billingClient.runWhenReady(TaskRunner(this, paramsBuilder, productId, MultiTypeDelegate(productsBuilder), 3))
    }

    override fun queryProductDetails(subsSkus: List<String>,
            inAppSkus: List<String>,
            callback: PurchaseResultCallback
    ) {
        val pendingQuery = PendingQuery(this, subsSkus, inAppSkus, callback)

        // Complete right away if there are no SKUs to query
        if (pendingQuery.subsSkus.isEmpty() && pendingQuery.inAppSkus.isEmpty()) {
            pendingQuery.notifyIfComplete()
            return
        }

        // An empty query completes above without touching the client. Any other query goes through
        // runWhenReady.
        billingClient.runWhenReady(RunnableAdapter(pendingQuery, 1))
    }

    /**
     * Records keep their order. A record counts as auto-renewing when its sku appears in
     * autoRenewingSkus, so an empty list marks none.
     */
    fun toPurchaseStates(
        autoRenewingSkus: ArrayList<String>,
        records: ArrayList<PurchaseRecord>
    ): ArrayList<PurchaseInfo> {

        val arrayList2 = ArrayList<PurchaseInfo>()

        for (purchase in records) {
            val productId = purchase.sku
            val isAutoRenewing = autoRenewingSkus.contains(productId)
            val token = purchase.purchaseToken
            val state = purchase.statusCode

            arrayList2.add(PurchaseInfo(productId, state, token, isAutoRenewing))
        }

        return arrayList2

    }

    companion object {
        @JvmStatic
        fun updateRequestStates(manager: BillingManager2, code: Int) {
            // Every pending request is disabled. Only those in state 2 move to state 4, and only
            // when code is 1. The check and the move share stateLock, so they happen together.
            for (managerRef in manager.pendingRequests) {
                managerRef.manager.setEnabled(false)
                synchronized(managerRef.manager.stateLock) {
                    if (managerRef.manager.state == 2 && code == 1) {
                        managerRef.manager.moveToState(4)
                    }
                }
            }
        }

        @JvmStatic
        fun acknowledgePurchases(manager: BillingManager2, purchases: List<Purchase>?) {
            // A null list is ignored. A purchase with a null token throws and stops the loop, so
            // later purchases in the list are not acknowledged.
            if (purchases == null) return
            // Only purchased items that are not acknowledged yet get acknowledged
            for (purchase in purchases) {
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                if (purchase.isAcknowledged) continue
                val token: String? = purchase.purchaseToken
                if (token == null) throw IllegalArgumentException("Purchase token must be set")
                val params = AcknowledgeParams(1)
                params.purchaseToken = token
                val listener = EarlyChildhoodSectionListener(3, manager, purchase, false)
                val connection = manager.billingClient
                // Readiness is ensured before the client is cast and checked. A client that is
                // still not ready is reported as disconnected, and no call is made.
                connection.ensureReady()
                val client = connection.client as BillingClientHolder
                val logger: BillingEventSink
                val result: BillingResultHolder
                val event: zzgh
                if (!client.isReady()) {
                    logger = client.logger
                    result = BillingResults.serviceDisconnected
                    event = BillingEvents.create(2, 3, result)
                } else {
                    val reason: Int
                    // The token is already known to be non-null, but an empty one is still
                    // rejected here before any request is sent.
                    if (TextUtils.isEmpty(params.purchaseToken)) {
                        zzb.zzl("BillingClient", "Please provide a valid purchase token.")
                        logger = client.logger
                        result = BillingResults.invalidPurchaseToken
                        reason = 26
                    } else if (!client.acknowledgeSupported) {
                        logger = client.logger
                        result = BillingResults.featureNotSupported
                        reason = 27
                    } else {
                        // The listener gets the result once the asynchronous call is done
                        if (client.executeAsync(
                                BillingClientTask(client, params, listener, 5),
                                30000L,
                                TimeoutTask(7, client, listener),
                                client.uiHandler()
                            ) != null
                        ) {
                            // A non-null result means executeAsync started the call with a 30000
                            // ms timeout. The listener gets the outcome later, so nothing is
                            // logged here.
                            continue
                        }
                        // A null result means the call could not be started. It is reported with
                        // reason 25, like the other failures.
                        result = client.connectionErrorResult()
                        logger = client.logger
                        reason = 25
                    }
                    event = BillingEvents.create(reason, 3, result)
                }
                (logger as BillingEventLogger).log(event)
                // Every failure path logs one event and hands its result to the listener at once,
                // then moves on to the next purchase.
                listener.onResult(result)
            }
        }

        @JvmStatic
        fun toPurchaseRecords(manager: BillingManager2, purchases: List<Purchase>): ArrayList<PurchaseRecord> {
            val arrayList: ArrayList<PurchaseRecord> = ArrayList<PurchaseRecord>()

            // Only the first product id of each purchase is kept. A purchase with no products
            // throws.
            purchases.forEach { purchase ->

                val productId = purchase.products[0]
                val token = purchase.purchaseToken
                val quantity = purchase.quantity

                arrayList.add(PurchaseRecord(quantity, productId, token))
            }

            return arrayList
        }

        @JvmStatic
        fun toStoreProductDetails(
            skus: List<String>,
            productDetailsList: ArrayList<ProductDetailsHolder>
        ): ArrayList<StoreProductDetails> {
            val arrayList = ArrayList<StoreProductDetails>()
            for (productDetails in productDetailsList) {
                var productId: String = productDetails.productId
                // The store returns encrypted ids. If a caller's sku encrypts to the returned id,
                // that sku replaces it; with no match the store id is kept.
                for (encryptedSku in skus) {
                    if (SkuUtils.encrypt(encryptedSku) == productDetails.productId) {
                        productId = encryptedSku
                        break
                    }
                }
                val productType: String? = productDetails.productType
                var priceAmountMicros: Long
                var price: String
                var priceCurrencyCode: String
                var freeTrialPeriod: String? = null
                var subscriptionDuration: String? = null
                when (productType) {
                    "inapp" -> {
                        // An in-app product must have a one-time offer and a subscription must
                        // have offer details. Any other product type throws, which fails the whole
                        // list.
                        val oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails()
                            ?: throw java.lang.IllegalStateException("Null oneTimePurchaseOfferDetails for productId: ${productDetails.productId}")
                        priceCurrencyCode =
                            oneTimePurchaseOfferDetails.priceCurrencyCode
                        priceAmountMicros =
                            oneTimePurchaseOfferDetails.priceAmountMicros
                        price = oneTimePurchaseOfferDetails.formattedPrice
                    }
                    "subs" -> {
                        val subscriptionOfferDetails =
                            productDetails.subscriptionOfferDetails
                                ?: throw java.lang.IllegalStateException("Null subscriptionOfferDetails for productId: ${productDetails.productId}")

                        // These defaults stay, and the duration stays null, when no offer matches
                        // the token from getOfferToken.
                        priceAmountMicros = 0
                        price = ""
                        priceCurrencyCode = ""
                        val offerToken =
                            getOfferToken(productId, productDetails)
                        for (offer in subscriptionOfferDetails) {
                            if (offer.offerToken != offerToken) {
                                continue
                            }
                            var price_ = ""
                            var period: String? = null
                            var priceCurrencyCode_ = ""
                            var priceMicros: Long = 0
                            // The most expensive phase gives the regular price, a free phase the trial
                            for (phase in offer.pricingPhases.pricingPhaseList) {
                                val phaseMicros = phase.priceAmountMicros
                                val billingPeriod = phase.billingPeriod
                                // ">=" lets a later phase win a tie, and lets a free phase count
                                // while nothing priced has been seen yet. For phases [0 over P1W,
                                // 4990000 over P1M], the price is 4990000 micros over P1M with a
                                // P1W trial.
                                if (phaseMicros >= priceMicros) {
                                    priceCurrencyCode_ = phase.priceCurrencyCode
                                    price_ = phase.formattedPrice
                                    period = billingPeriod
                                    priceMicros = phaseMicros
                                }
                                // If there are several free phases, the last one gives the trial
                                // period.
                                if (phaseMicros == 0.toLong()) {
                                    freeTrialPeriod = billingPeriod
                                }
                            }
                            subscriptionDuration = period
                            priceAmountMicros = priceMicros
                            price = price_
                            priceCurrencyCode = priceCurrencyCode_
                            break
                        }
                    }
                    else -> throw java.lang.IllegalStateException("Unknown productType: $productType")
                }
                arrayList.add(
                    StoreProductDetails(
                        productId,
                        freeTrialPeriod,
                        subscriptionDuration,
                        priceAmountMicros,
                        price,
                        priceCurrencyCode
                    )
                )
            }
            return arrayList
        }

        /**
         * Returns the offer token used for the purchase flow.
         *
         * A sku of the form "productId|offerToken" carries its own offer token.
         * Otherwise the subscription offer with the most pricing phases is used.
         */
        @JvmStatic
        fun getOfferToken(sku: String, productDetails: ProductDetailsHolder): String {
            val offerTokenFromSku: String?
            if (sku.contains("|")) {
                // "id|token" returns "token" directly, without checking the product type. More
                // than one "|" fails the check.
                val parts = sku.split("|")
                val size = parts.size
                check(size == 2) { "Failed to createGmsProductId. size: $size. sku: $sku. DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN: |" }
                offerTokenFromSku = parts[1]
            } else {
                offerTokenFromSku = null
            }
            if (offerTokenFromSku != null) {
                return offerTokenFromSku
            }
            // Without a token in the sku, only a subscription with at least one offer is accepted;
            // anything else throws.
            val productType = productDetails.productType
            if ("subs" != productType) {
                throw java.lang.IllegalStateException("Only subscription should be handle by this method. sku: $sku | productType: $productType")
            }
            val subscriptionOfferDetails = productDetails.subscriptionOfferDetails
            check(
                !(subscriptionOfferDetails == null || subscriptionOfferDetails.isEmpty())
            ) { "No subscriptionOfferDetails for the sku: $sku" }

            var maxNumOfPricingPhases = 0
            var offerToken = subscriptionOfferDetails[0].offerToken
            for (subscriptionOfferDetail in subscriptionOfferDetails) {
                val numOfPricingPhases = subscriptionOfferDetail.pricingPhases.pricingPhaseList.size
                // Only a strictly larger count replaces the choice, so ties keep the earlier
                // offer. For offers with 1, 2 and 2 phases, the second is returned.
                if (numOfPricingPhases > maxNumOfPricingPhases) {
                    maxNumOfPricingPhases = numOfPricingPhases
                    // Always prefer the option with most pricing-phases
                    offerToken = subscriptionOfferDetail.offerToken
                }
            }
            return offerToken
        }

    }
}
