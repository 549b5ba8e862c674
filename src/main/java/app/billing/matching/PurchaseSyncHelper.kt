/*
 * Writes the signed-in user's current purchase token to Firestore, so a token can be traced back
 * to its user. A BillingCallback of kind 0 calls syncPurchaseToken whenever purchases update.
 */
package app.billing.matching

import app.ellario.ShopifyLoginManager
import com.google.firebase.firestore.FirebaseFirestore
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.PurchasedProduct

class PurchaseSyncHelper(
    val authenticationManager: ShopifyLoginManager,
    val billingManager: BillingManager,
    val firestore: FirebaseFirestore
) {

    companion object {

        fun syncPurchaseToken( helper: PurchaseSyncHelper) {
            val currentUser = helper.authenticationManager.currentSession
            if(currentUser!=null) {
                // Nothing is written without a session, or unless the connection state is exactly
                // 3. Only the first purchased product is considered.
                if(helper.billingManager.getConnectionState() == 3) {
                    val purchase = helper.billingManager.getPurchasedProducts().firstOrNull() as PurchasedProduct?
                    if(purchase!=null) {
                        if(helper.billingManager.getProductDetails(purchase.productId) == null) {
                            throw IllegalStateException("Can't manage non subscription product")
                        }
                        val match = FirestoreAndroidUserMatching(currentUser.id, purchase.purchaseToken)
                        // The document id is the purchase token, so syncing the same token again
                        // overwrites that document instead of adding a new one.
                        helper.firestore.collection("android_googleplay_purchase_token_to_user_id")
                            .document(purchase.purchaseToken)
                            .set(match)
                    }
                }
            }
        }
    }

    val callback = AuthCallback(this, 0)
    val purchaseCallback = BillingCallback(this, 0)
}
