/*
 * Maps account kit in-app type codes to zero-based indexes, with -1 for any other code.
 */
package app.datastore2

/** In-app types of the account kit: 1 a product, 2 a subscription. */
object InAppTypes {

    /** The index of [inAppType]: 0 product, 1 subscription, -1 unknown. */
    fun indexOf(inAppType: Int): Int = when (inAppType) {
        1 -> 0
        2 -> 1
        else -> -1
    }
}
