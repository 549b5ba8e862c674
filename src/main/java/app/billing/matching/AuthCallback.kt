/*
 * Built through AuthListener's no-argument constructor, so the base session methods do no work of
 * their own and only call onAuthChanged here. They pass the user on success and null on failure.
 * Kind 0 acts only while signed in, and kind 2 only on sign-out.
 */
package app.billing.matching

import app.callbacks.Callbacks
import app.shopify.User

/**
 * Session listener of the purchase parts. Kind 0 syncs the Play purchase token of a
 * PurchaseSyncHelper; kind 2 drops the partner status of a PartnerSubscriptionSync when the
 * session ends.
 */
class AuthCallback(private val owner: Any, private val kind: Int) : AuthListener() {

    override fun onAuthChanged(currentUser: User?) {
        when (kind) {
            0 -> if (currentUser != null) {
                PurchaseSyncHelper.syncPurchaseToken(owner as PurchaseSyncHelper)
            }
            2 -> if (currentUser == null) {
                val sync = owner as PartnerSubscriptionSync
                // The listener is removed before its reference is dropped, since once the field is
                // null it could no longer be removed.
                sync.listener?.remove()
                sync.listener = null
                sync.status = null
                // These notifications run after status has been set to null.
                sync.pendingCallbacks.forEach { Callbacks.notify(it) }
            }
        }
    }
}
