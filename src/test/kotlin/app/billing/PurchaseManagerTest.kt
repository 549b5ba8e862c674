package app.billing

import app.shopify.ManagerStatus
import app.util.AppUtils
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Test
import testsupport.AppTest

/** Store transactions that Firestore links to the signed-in parent grant access through PurchaseManager while they last. */
class PurchaseManagerTest : AppTest() {

    @Test
    fun aLinkedGooglePlayTransactionThatExpiresTakesAccessAway() {
        signInWithAChild()
        val purchases = AppUtils.getAppScope().storeModule.purchaseManager.value as PurchaseManager
        val userId = purchases.firebaseTransactionManager.almaAuthenticationManager.currentSession!!.id
        val token = "token-${System.nanoTime()}"
        val firestore = FirebaseFirestore.getInstance()
        firestore.collection("android_googleplay_purchase_token_to_user_id").document(token)
            .set(mapOf("userId" to userId, "purchaseToken" to token))
        val transaction = firestore.collection("android_googleplay_transactions").document(token)
        fun write(valid: Boolean, expiryTimeMillis: Long) = transaction.set(mapOf(
            "purchaseToken" to token, "valid" to valid, "subscriptionId" to "premium",
            "subscriptionPurchase" to mapOf("expiryTimeMillis" to expiryTimeMillis),
        ))
        write(true, System.currentTimeMillis() + 3_600_000)
        waitFor { purchases.status == ManagerStatus.INITIALIZED && purchases.hasAccess() }

        // The subscription ends early: its transaction is no longer valid and its period is over.
        write(false, System.currentTimeMillis() - 1_000)
        waitFor { !purchases.hasAccess() }
    }
}
