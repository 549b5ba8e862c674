package app.analytics2

/**
 * a subscription in App purchase is an in App Purchase
 * with a number of free trial days and a subscription period
 */
class SubscriptionInApp internal constructor(
    sku: String,
    currencyCode: String,
    priceFloat: Float,
    priceWithCurrency: String,
    val numberDaysFreeTrial: Int,
    val subscriptionPeriod: BillingPeriod,
    val subscriptionPeriodToDisplay: String
) :
    ActionResolution(
        priceFloat = priceFloat,
        priceWithCurrencyToDisplay = priceWithCurrency,
        sku = sku,
        currencyCode = currencyCode
    ) {

    /**
     * Prints only the display form of the period. String fields and priceFloat are single-quoted
     * and the day count is not, e.g. numberDaysFreeTrial=7, and the text ends with "} ".
     */
    override fun toString(): String {
        return "SubscriptionInApp{" +
                "sku='" + sku + '\''.toString() +
                ", currencyCode='" + currencyCode + '\''.toString() +
                ", priceFloat='" + priceFloat + '\''.toString() +
                ", priceWithCurrencyToDisplay='" + priceWithCurrencyToDisplay + '\''.toString() +
                ", numberDaysFreeTrial=" + numberDaysFreeTrial +
                ", subscriptionPeriodToDisplay='" + subscriptionPeriodToDisplay + '\''.toString() +
                "} "
    }
}
