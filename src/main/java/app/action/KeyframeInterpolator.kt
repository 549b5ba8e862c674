package app.action

import android.util.Log
import animation.KeyframesWrapper
import app.analytics2.SubscriptionInApp
import motion.Keyframe
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * This interpolator will get the keyframe according to a given progression.
 */
internal class KeyframeInterpolator : KeyframesWrapper<Keyframe> {

    /**
     * Typed Any? because the subscription constructor stores other data here; keyframe methods
     * cast and throw ClassCastException after that constructor.
     */
    val keyframes: Any?
    var currentKeyframe: Any?

    // Last keyframe and progress recorded by isCached.
    var previousKeyframe: Any? = null
    var lastProgress = -1f

    companion object {
        @JvmStatic
        fun getPathType(progression: Float): Int {
            // Example: 99.9 gives 2, while 100 or more gives 0.
            return if (progression >= 100f) 0 else 2
        }
    }

    /**
     * Reuses the fields: price, trial period, subscription period and the currency formatter.
     */
    constructor(locale: Locale, subscription: SubscriptionInApp) {
        lastProgress = subscription.price
        keyframes = subscription.trialPeriod
        // Fails before any formatter is built when the currency code is null.
        val currencyCode = subscription.currencyCode
            ?: throw NullPointerException("Currency code is null for sku: ${subscription.sku}")
        currentKeyframe = subscription.subscriptionPeriod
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
        previousKeyframe = format
    }

}
