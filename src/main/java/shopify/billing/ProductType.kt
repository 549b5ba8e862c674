/*
 * Maps product-kind strings to constants. fromValue needs an exact, case-sensitive match and
 * throws NoSuchElementException otherwise.
 */
package shopify.billing

/**
 * The product kinds a Shopify order can hold, matching the three purchase classes.
 */
enum class ProductType(val value: String) {
    SUBSCRIPTION("SUBSCRIPTION"),
    LIMITED_TIME_PASS("LIMITED_TIME_PASS"),
    FULL_ACCESS("FULL_ACCESS");

    companion object {
        /**
         * An unknown or lowercase string, such as "subscription", throws.
         */
        @JvmStatic
        fun fromValue(value: String): ProductType = values().first { it.value == value }
    }
}
