/*
 * Decides whether a limited-time pass still holds: the order must be paid and uncancelled, and now
 * must precede its expiration_date metafield.
 */
package shopify.billing

import java.text.SimpleDateFormat

data class ShopifyLimitedTimePassPurchase(
    val extendedOrders: ShopifyExtendedOrder,
) {
    private val isPaidAndNotCancelled: Boolean
        get() = extendedOrders.isPaidAndNotCancelled
    /**
     * Throws if no expiration_date metafield exists or its value does not parse.
     */
    private val expirationDate: Long
        get() = extendedOrders.purchase.metaFields.first {
            it.key == "expiration_date"
        }.value.let {
            SimpleDateFormat(DATE_FORMAT)
                .parse(it)
                .time
        }

    /**
     * A yyyy-MM-dd value parses to the start of that day in the default time zone, so the pass
     * lapses as that day begins.
     */
    val isStillValid: Boolean
        get() = isPaidAndNotCancelled && System.currentTimeMillis() < expirationDate

    companion object {
        const val DATE_FORMAT = "yyyy-MM-dd"
    }
}
