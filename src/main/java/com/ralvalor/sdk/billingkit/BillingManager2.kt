/*
 * Bridges the app's store-billing interface to Google Play Billing, covering purchases, product
 * queries, acknowledgement and conversion of Play objects into the app's own records. Client calls
 * wait for the connection through the BillingClientHolder, via runWhenReady or ensureReady, before
 * using its client. A sku may carry an offer token after "|". launchPurchaseFlow,
 * toStoreProductDetails and getOfferToken all read or strip that suffix the same way, so Play only
 * sees the part before "|" while results are keyed back to the full sku. Purchase failures reach
 * listeners through updateRequestStates, which walks pendingRequests.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.inapp.onboarding.DispatchRunnable
import billing.PurchaseInfo
import billing.PurchaseRecord
import client.BillingClientHolder
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails as ProductDetailsHolder
import com.android.billingclient.api.QueryProductDetailsParams

/**
 * Store billing manager backed by Google Play Billing.
 */
class BillingManager2(billingClient: BillingClientHolder) : StoreBillingManager {

    /**
     * The managers of these requests are told of purchase failures by updateRequestStates. That
     * method only reads the list and never removes entries.
     */
    @JvmField
    val pendingRequests: ArrayList<ManagerRef> = ArrayList()
    @JvmField
    val completedRequests: ArrayList<ManagerHolder> = ArrayList()
    @JvmField
    val billingClient: BillingClientHolder
    @JvmField
    val mainHandler: Handler

    init {
        this.billingClient = billingClient
        mainHandler = Handler(Looper.getMainLooper())
    }

    override fun launchPurchaseFlow(activity: Activity, productType: Int, sku: String?) {
        val type: String
        // Type 1 is a subscription, anything else an in-app product
        type = if (productType != 1) "inapp" else "subs"
        // Only the product ID before "|" is sent to Play, so "premium|tok" is queried as
        // "premium". The full sku is kept for getOfferToken below. A null sku makes the !! throw
        // before any query is made.
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku!!.substringBefore("|"))
            .setProductType(type)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(arrayListOf(product)).build()
        billingClient.runWhenReady {
            billingClient.client!!.queryProductDetailsAsync(params) { result, detailsList ->
                val details = detailsList.firstOrNull()
                // Response code 0 is OK. Any other code, or an empty details list, ends the
                // attempt and reports "Purchase failed" (code 2) to every pending request.
                if (result.responseCode != 0 || details == null) {
                    Log.e("GmsBillingManager", "No product details for $sku: ${result.debugMessage}")
                    updateRequestStates(this, 2)
                    return@queryProductDetailsAsync
                }
                val detailsParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                // The flow params for a subscription need an offer token. That is the token
                // embedded in the sku if there is one, else the token of the offer with the most
                // pricing phases.
                if (details.productType == "subs") {
                    detailsParams.setOfferToken(getOfferToken(sku, details))
                }
                val flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(arrayListOf(detailsParams.build())).build()
                val launchResult = billingClient.client!!.launchBillingFlow(activity, flowParams)
                // Only a failed launch is reported from here. A successful launch produces nothing
                // further from this method.
                if (launchResult.responseCode != 0) {
                    updateRequestStates(this, 2)
                }
            }
        }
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

        // A non-empty query is deferred until the connection is ready. Completion is then left to
        // pendingQuery rather than to this method.
        billingClient.runWhenReady(RunnableAdapter(pendingQuery, 1))
    }

    /**
     * Pairs each record with an auto-renewing flag, which is set only if the record's sku appears
     * exactly in autoRenewingSkus. The output keeps the order and count of records, and an empty
     * records list gives an empty result.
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
            // Every pending request reports the failed purchase to its purchase listeners; code 1
            // means billing is unavailable.
            for (managerRef in manager.pendingRequests) {
                managerRef.manager.notifyPurchaseListenersError(
                    IllegalStateException(if (code == 1) "Billing unavailable" else "Purchase failed")
                )
            }
        }

        @JvmStatic
        fun acknowledgePurchases(manager: BillingManager2, purchases: List<Purchase>?) {
            if (purchases == null) return
            // Only purchased items that are not acknowledged yet get acknowledged
            for (purchase in purchases) {
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) continue
                if (purchase.isAcknowledged) continue
                val token: String? = purchase.purchaseToken
                // A missing token stops the loop with an exception, so later purchases in the list
                // are not acknowledged.
                if (token == null) throw IllegalArgumentException("Purchase token must be set")
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build()
                val connection = manager.billingClient
                // ensureReady is called before each acknowledgement. Each result is handled
                // asynchronously in its callback, with one DispatchRunnable per purchase.
                connection.ensureReady()
                connection.client!!.acknowledgePurchase(params) { result -> DispatchRunnable(manager, result, purchase, 15).run() }
            }
        }

        /**
         * Builds one PurchaseRecord per purchase from its quantity, first product ID and token.
         * Other product IDs of a multi-product purchase are dropped, and a purchase with no
         * products throws IndexOutOfBoundsException. The manager argument is not read.
         */
        @JvmStatic
        fun toPurchaseRecords(manager: BillingManager2, purchases: List<Purchase>): ArrayList<PurchaseRecord> {
            val arrayList: ArrayList<PurchaseRecord> = ArrayList<PurchaseRecord>()

            purchases.forEach { purchase ->

                val productId = purchase.products[0]
                val token = purchase.purchaseToken
                val quantity = purchase.quantity

                arrayList.add(PurchaseRecord(quantity, productId, token))
            }

            return arrayList
        }

        /**
         * Converts Play product details to StoreProductDetails, one per entry of
         * productDetailsList and in the same order. The skus list only serves to restore
         * offer-token suffixes. A type other than "inapp" or "subs", or missing offer data, throws
         * IllegalStateException and aborts the whole conversion.
         */
        @JvmStatic
        fun toStoreProductDetails(
            skus: List<String>,
            productDetailsList: ArrayList<ProductDetailsHolder>
        ): ArrayList<StoreProductDetails> {
            val arrayList = ArrayList<StoreProductDetails>()
            for (productDetails in productDetailsList) {
                var productId: String = productDetails.productId
                // The first requested sku whose part before "|" equals the product ID replaces
                // that ID. Details for "premium" therefore come back keyed as "premium|tok" when
                // that sku was requested. With no match, the bare ID is kept.
                for (encryptedSku in skus) {
                    if (encryptedSku.substringBefore("|") == productDetails.productId) {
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
                        val oneTimePurchaseOfferDetails = productDetails.oneTimePurchaseOfferDetails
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

                        priceAmountMicros = 0
                        price = ""
                        priceCurrencyCode = ""
                        // productId may now carry "|token", and then that token is chosen.
                        // Otherwise getOfferToken picks the offer with the most pricing phases.
                        val offerToken =
                            getOfferToken(productId, productDetails)
                        // If no offer has that token, the subscription keeps 0 micros, empty price
                        // strings and null periods.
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
                                // The >= lets a later phase win ties, and it lets a free first
                                // phase be taken before a paid phase replaces it. Example: phases
                                // [0 for P1W, 4990000 for P1M] give price 4990000 with duration
                                // P1M and freeTrialPeriod P1W.
                                if (phaseMicros >= priceMicros) {
                                    priceCurrencyCode_ = phase.priceCurrencyCode
                                    price_ = phase.formattedPrice
                                    period = billingPeriod
                                    priceMicros = phaseMicros
                                }
                                // Any zero-priced phase sets the trial. If several phases are
                                // free, the period of the last one is kept.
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
                val parts = sku.split("|")
                val size = parts.size
                // A sku with more than one "|" fails this check with IllegalStateException instead
                // of picking one part as the token.
                check(size == 2) { "Failed to createGmsProductId. size: $size. sku: $sku. DELIMITER_PRODUCT_ID_TO_OFFER_TOKEN: |" }
                offerTokenFromSku = parts[1]
            } else {
                offerTokenFromSku = null
            }
            if (offerTokenFromSku != null) {
                return offerTokenFromSku
            }
            val productType = productDetails.productType
            // This fallback applies only to subscriptions, so an in-app sku without a token throws
            // here.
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
                // The strict > keeps the earliest offer on ties. For example, offers with 1, 2 and
                // 2 phases yield the token of the second offer.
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
