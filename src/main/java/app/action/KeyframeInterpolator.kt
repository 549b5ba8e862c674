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

    constructor(keyframes: List<Keyframe>) {
        this.keyframes = keyframes
        // Needs keyframes assigned first and non-empty; an empty list throws on index -1.
        this.currentKeyframe = findKeyframe(0f)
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

    /**
     * Returns true if neither the current keyframe nor the progress changed since the last call,
     * otherwise records both and returns false.
     */
    override fun isCached(frameNumber: Float): Boolean {
        // Compares by identity, not equality; the casts throw if the subscription constructor set
        // these fields.
        val previousKeyframe = this.previousKeyframe as Keyframe?
        val currentKeyframe = this.currentKeyframe as Keyframe?
        if (previousKeyframe === currentKeyframe && lastProgress == frameNumber) {
            return true
        }
        this.previousKeyframe = currentKeyframe
        lastProgress = frameNumber
        return false
    }

    /**
     * Returns whether the value changed for the given progress, moving to another keyframe if needed.
     */
    override fun hasChanged(frameNumber: Float): Boolean {
        val currentKeyframe = this.currentKeyframe as Keyframe
        // Start is inclusive, end exclusive.
        if (frameNumber >= currentKeyframe.getStartProgress() && frameNumber < currentKeyframe.getEndProgress()) {
            // Still inside the current keyframe: changed only if it is not static.
            return !currentKeyframe.isStatic()
        }
        // Leaving the range always counts as a change, even if the same keyframe is found again.
        this.currentKeyframe = findKeyframe(frameNumber)
        return true
    }

    override fun isEmpty() = false

    /** Gets the current keyframe. */
    override fun getCurrentKeyframe(): Keyframe {
        return currentKeyframe as Keyframe
    }

    /** Gets the end progress of the last keyframe. */
    override fun getEndProgress(): Float {
        val keyframes = this.keyframes as List<*>
        return (keyframes[keyframes.size - 1] as Keyframe).getEndProgress()
    }

    /** Gets the start progress of the first keyframe. */
    override fun getStartProgress(): Float {
        return ((keyframes as List<*>)[0] as Keyframe).getStartProgress()
    }

    /** Gets the keyframe to display from the given progression. */
    fun findKeyframe(progression: Float): Keyframe {
        val keyframes = this.keyframes as List<*>
        val lastKeyframe = keyframes[keyframes.size - 1] as Keyframe
        // Progression past the last keyframe's end still returns the last keyframe.
        if (progression >= lastKeyframe.getStartProgress()) {
            return lastKeyframe
        }

        // Looks backward through the middle keyframes, skipping the current one; falls back to the first keyframe.
        for (i in keyframes.size - 2 downTo 1) {
            val keyframe = keyframes[i] as Keyframe
            // Skips the current keyframe, which the caller already found out of range; index 0 is
            // never tested here.
            if (currentKeyframe !== keyframe && progression >= keyframe.getStartProgress() && progression < keyframe.getEndProgress()) {
                return keyframe
            }
        }
        // Also returned for progression before every middle keyframe, including negative values.
        return keyframes[0] as Keyframe
    }

}
