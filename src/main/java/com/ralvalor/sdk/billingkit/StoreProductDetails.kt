package com.ralvalor.sdk.billingkit

/**
 * Data model of pricing info for a SKU.
 */
data class StoreProductDetails constructor(
    val sku: String,
    val freeTrialPeriod: String?,
    val subscriptionDuration: String?,
    val priceAmountMicros: Long,
    val price: String,
    val priceCurrencyCode: String,
) {
}
