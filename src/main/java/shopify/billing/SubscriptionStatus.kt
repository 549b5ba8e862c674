/*
 * Maps subscription-state strings to constants. fromValue needs an exact, case-sensitive match and
 * throws NoSuchElementException otherwise.
 */
package shopify.billing

/**
 * Subscription contract states as the Shopify customer API names them.
 */
enum class SubscriptionStatus(val value: String) {
    ACTIVE("ACTIVE"),
    PAUSED("PAUSED"),
    CANCELLED("CANCELLED"),
    EXPIRED("EXPIRED"),
    FAILED("FAILED");

    companion object {
        /**
         * An unknown string, such as "Active", throws, since matching is exact.
         */
        @JvmStatic
        fun fromValue(value: String): SubscriptionStatus = values().first { it.value == value }
    }
}
