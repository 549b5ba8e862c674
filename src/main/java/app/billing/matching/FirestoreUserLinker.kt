/*
 * Keeps one Firestore snapshot listener per link collection for one user, each query filtered on
 * the userId field equal to that user's id. observeUserLinks is the entry point: for each
 * collection it removes any earlier registration before storing the new one, so repeated calls
 * keep at most one active listener per collection. Three collections feed a
 * TransactionQueryListener built with this linker and an integer code, and the Shopify collection
 * feeds a SnapshotHandler. Each handler holds a reference back to this linker. unsubscribeAll
 * notifies each StatusCallback held in subscriptions.
 */
package app.billing.matching

import app.episode.SnapshotHandler
import app.shopify.User
import app.ellario.ShopifyLoginManager
import app.callbacks.Callbacks
import app.callbacks.StatusCallback
import com.google.firebase.firestore.Filter
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration

/**
 * Subscribes to the Firestore collections that link store transactions to the current user.
 */
class FirestoreUserLinker(
    val almaAuthenticationManager: ShopifyLoginManager,
    val firestore: FirebaseFirestore
) {
    /**
     * Each registration is replaced on every observeUserLinks call and stays null until the first
     * one.
     */
    var appStoreListener: ListenerRegistration? = null
    var googlePlayListener: ListenerRegistration? = null
    var giftCardListener: ListenerRegistration? = null
    var shopifyListener: ListenerRegistration? = null

    var synced: Boolean = false
    val refreshTask = AuthListener(this, 1)
    val subscriptions = ArrayList<StatusCallback>()
    val pendingGroups = ArrayList<ListenerRegistration>()
    val pendingIds = ArrayList<ListenerRegistration>()
    val pendingLinks = ArrayList<ListenerRegistration>()
    val mappingListeners = ArrayList<ListenerRegistration>()
    val transactionListeners = LinkedHashMap<Int, MutableList<ListenerRegistration>>()
    val pendingOwners = ArrayList<FirebaseTransaction>()
    val pendingTokens = ArrayList<FirebaseTransaction>()
    val pendingSubscriptions = ArrayList<FirebaseTransaction>()
    val pendingRequests = ArrayList<FirebaseTransaction>()

    // Tells every listener that the linked transactions changed.
    fun unsubscribeAll() {
        // Notifies in insertion order; an empty list notifies nothing.
        for (subscription in subscriptions) {
            Callbacks.notify(subscription)
        }
    }

    fun observeUserLinks(user: User) {
        // Observe App Store links
        val myuid = user.id
        // Removing first stops the old query from firing into the linker alongside the new one; on
        // the first call the field is null and the ?. call skips it.
        appStoreListener?.remove()
        appStoreListener =
            firestore.collection("ios_appstore_original_transaction_id_to_user_id")
                .where(Filter.equalTo("userId", myuid))
                .addSnapshotListener(TransactionQueryListener(this, 1))

        // Observe Google Play links
        googlePlayListener?.remove()
        googlePlayListener =
            firestore.collection("android_googleplay_purchase_token_to_user_id")
                .where(Filter.equalTo("userId", myuid))
                .addSnapshotListener(TransactionQueryListener(this, 2))

        // Observe Shopify links
        shopifyListener?.remove()
        // Unlike the other three, this collection is handled by SnapshotHandler, which receives
        // the uid as well as the linker.
        shopifyListener =
            firestore.collection("shopify_id_to_stripe_ids")
                .where(Filter.equalTo("userId", myuid))
                .addSnapshotListener(SnapshotHandler(myuid, this))

        // Observe Shopify gift card links
        giftCardListener?.remove()
        giftCardListener =
            firestore.collection("v1_gift_card_transaction_id_to_user_id")
                .where(Filter.equalTo("userId", myuid))
                .addSnapshotListener(TransactionQueryListener(this, 0))
    }
}
