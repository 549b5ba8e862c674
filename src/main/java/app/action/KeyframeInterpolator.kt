package app.action

import android.util.Log
import app.analytics2.BillingPeriod
import app.analytics2.SubscriptionInApp
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Formats a subscription's price in its currency for the per-period price texts.
 */
internal class KeyframeInterpolator {

    /**
     * The subscription period and the store's price text for that period.
     */
    val keyframes: BillingPeriod
    var currentKeyframe: String

    // Currency formatter and price amount.
    val numberFormat: NumberFormat
    val amount: Float

    companion object {
        @JvmStatic
        fun fractionDigitsFor(progression: Float): Int {
            // Example: 99.9 gives 2, while 100 or more gives 0.
            return if (progression >= 100f) 0 else 2
        }
    }

    /**
     * Takes the price, the subscription period, the price text and the currency formatter.
     */
    constructor(locale: Locale, subscription: SubscriptionInApp) {
        amount = subscription.priceFloat
        keyframes = subscription.subscriptionPeriod
        // Fails before any formatter is built when the currency code is null.
        val currencyCode = subscription.currencyCode
            ?: throw NullPointerException("Currency code is null for sku: ${subscription.sku}")
        currentKeyframe = subscription.priceWithCurrencyToDisplay
        val format = NumberFormat.getCurrencyInstance(locale)
        // Unknown codes throw IllegalArgumentException; it is logged and the locale's default
        // currency stays.
        try {
            format.currency =
                Currency.getInstance(currencyCode) ?: error("Cannot create currency for currencyCode: $currencyCode")
        } catch (exception: IllegalArgumentException) {
            Log.e(
                "ACME",
                "SolleVik failed to set currency. CurrencyCode is not a supported ISO 4217 code: $currencyCode",
                exception
            )
        }
        // Example: 4.999 is shown with at most two decimals.
        format.maximumFractionDigits = 2
        numberFormat = format
    }

}
