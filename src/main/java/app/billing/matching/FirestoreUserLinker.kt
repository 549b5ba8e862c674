package app.billing.matching

import app.episode.SnapshotHandler
import app.shopify.User
import app.ellario.ShopifyLoginManager
import app.subscriptions.Subscription
import app.subscriptions.cancelSubscription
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
     * Null until observeUserLinks runs. Each handle stays so that a later call can run a() on it.
     */
    var appStoreListener: ListenerRegistration? = null
    var googlePlayListener: ListenerRegistration? = null
    var giftCardListener: ListenerRegistration? = null
    var shopifyListener: ListenerRegistration? = null

    var synced: Boolean = false
    val refreshTask = AuthListener(this, 1)
    val subscriptions = ArrayList<Subscription>()
    val appStoreLinks = ArrayList<Any>()
    val googlePlayLinks = ArrayList<Any>()
    val giftCardLinks = ArrayList<Any>()
    val shopifyLinks = ArrayList<Any>()
    val linkedStripeIds = LinkedHashMap<Any, Any>()
    val iosTransactions = ArrayList<Any>()
    val androidTransactions = ArrayList<Any>()
    val stripeTransactions = ArrayList<Any>()
    val giftCardTransactions = ArrayList<Any>()

    // Cancels every tracked subscription.
    fun unsubscribeAll() {
        // The list is never emptied here, so a second call cancels the same handles again.
        for (subscription in subscriptions) {
            cancelSubscription(subscription.handle)
        }
    }

    /**
     * Each call replaces all four handles for this user's uid, after running a() on each earlier
     * one.
     */
    fun observeUserLinks(user: User) {
        // Observe App Store links
        val myuid = user.uid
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
        // Shopify is the only collection passed to SnapshotHandler with the uid rather than a
        // TransactionQueryListener.
        shopifyListener =
            firestore.collection("shopify_id_to_stripe_ids")
                .where(Filter.equalTo("userId", myuid))
                .addSnapshotListener(SnapshotHandler(myuid, this))

        // Observe Shopify gift card links
        giftCardListener?.remove()
        // Gift cards use TransactionQueryListener mode 0, App Store uses mode 1 and Google Play
        // uses mode 2.
        giftCardListener =
            firestore.collection("v1_gift_card_transaction_id_to_user_id")
                .where(Filter.equalTo("userId", myuid))
                .addSnapshotListener(TransactionQueryListener(this, 0))
    }
}
