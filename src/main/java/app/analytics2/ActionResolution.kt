/*
 * Holds one product's SKU, currency code and price, both as a number and as display text, and
 * formats them for logs.
 */
package app.analytics2

/**
 * A store product resolved from its SKU, with its price.
 */
open class ActionResolution(
    val sku: String,
    val currencyCode: String,
    val priceFloat: Float,
    val priceWithCurrencyToDisplay: String
) {

    /**
     * Every value is single-quoted, the float included, and the text ends with a space after the
     * brace.
     */
    override fun toString(): String {
        return "ActionResolution{" +
                "sku='" + sku + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", priceFloat='" + priceFloat + '\'' +
                ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\'' +
                "} "
    }
}
