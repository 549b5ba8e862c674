/*
 * Holds state for partner subscription syncing: callbacks waiting for a status, the active
 * Firestore listener registration and the last known status. It also creates an AuthCallback of
 * kind 2.
 */
package app.billing.matching

import app.callbacks.StatusCallback
import app.ellario.ShopifyLoginManager
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.FirebaseFirestore

class PartnerSubscriptionSync(
    val authenticationManager: ShopifyLoginManager,
    val firestore: FirebaseFirestore,
) {

    val pendingCallbacks: ArrayList<StatusCallback> = arrayListOf()
    var listener: ListenerRegistration? = null
    var status: PartnerUserStatus? = null

    val callback = AuthCallback(this, 2)
}
