package com.ralvalor.sdk.billingkit

import java.util.Locale

/**
 * Data model of subscription pricing info for a SKU.
 */
data class SubscriptionDetails constructor(
    val sku: String, val freeTrial: Int, val priceAndCurrency: String, val currencyCode: String, val price: Float, val subscriptionDuration: String?
) {

    /**
     * Subscription period code in [0..6] range.
     * [0 = none, 1 = weekly, 2 = monthly, 3 = every 3 months, 4 = every 6 months, 5 = yearly, 6 = undefined]
     */
    fun getSubscriptionPeriodCode(): Int {
        // A null duration gives 0. Other values match case-insensitively under Locale.ROOT, so
        // "P1M" gives 2. Any unlisted value, such as "P2W", gives 6.
        subscriptionDuration?.let { subDuration ->
            when (subDuration.lowercase(Locale.ROOT)) {
                "p1w" -> {
                    return 1
                }
                "p1m" -> {
                    return 2
                }
                "p3m" -> {
                    return 3
                }
                "p6m" -> {
                    return 4
                }
                "p1y" -> {
                    return 5
                }
                else -> {
                    return 6
                }
            }
        }
        return 0
    }
}
