package app.helpers

/**
 * Hash helpers of the model classes.
 */
object HashCombiner {

    /**
     * Folds [value] into [hash] and scales the sum, one step of a field-by-field hash:
     * (hash + value) * multiplier.
     */
    @JvmStatic
    fun combine(value: Int, hash: Int, multiplier: Int): Int = (hash + value) * multiplier
}
