/*
 * Exposes three user-status flags as a string-keyed map, read from the purchase manager each time
 * the object is invoked.
 */
package composite

import app.analytics2.PurchaseManager

/**
 * Kind 13: the user status told by [userQualifier], as the key values that action filters are
 * checked against (the fields of the embedded UI host's UserStatus). [first] is kept as given.
 */
class IndexedComposite(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val userQualifier: PurchaseManager
) : () -> Map<String, Boolean> {

    /**
     * A new map is built on every call, so callers always see the manager's current values.
     */
    override fun invoke(): Map<String, Boolean> = mapOf(
        "is_premium" to userQualifier.isSupported,
        "is_account_validated" to userQualifier.isReady,
        "is_account_registered" to userQualifier.isConnected
    )
}
