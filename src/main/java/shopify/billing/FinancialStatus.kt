/*
 * Maps payment-state strings to constants. Each value equals its constant's name, and fromValue
 * matches case-sensitively, throwing NoSuchElementException for any other string, such as "paid".
 */
package shopify.billing

/**
 * Order payment states as the Shopify customer API names them.
 */
enum class FinancialStatus(val value: String) {
    PENDING("PENDING"),
    AUTHORIZED("AUTHORIZED"),
    PARTIALLY_PAID("PARTIALLY_PAID"),
    PAID("PAID"),
    PARTIALLY_REFUNDED("PARTIALLY_REFUNDED"),
    REFUNDED("REFUNDED"),
    VOIDED("VOIDED"),
    EXPIRED("EXPIRED");

    companion object {
        /**
         * Each call scans a fresh copy of values(), and it is static for Java callers.
         */
        @JvmStatic
        fun fromValue(value: String): FinancialStatus = values().first { it.value == value }
    }
}
