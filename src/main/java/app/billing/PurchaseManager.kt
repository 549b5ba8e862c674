/*
 * Decides whether the user has access by combining four entitlement sources: partner subscription
 * status, transaction records with expiry times, billing-kit purchases and Shopify entitlements.
 * The manager starts IDLE. Its kind 0 BillingEventListener maps the store's connection state into
 * status and notifies pendingCallbacks when the store is ready, and hasAccess may only be called
 * once status is INITIALIZED. The callback objects are built during construction with this manager
 * as their owner.
 */
package app.billing

import addon.Clock as PurchaseManagerAddOn
import app.billing.matching.PurchaseSyncHelper as FirebaseTransactionLinkerManager
import app.billing.matching.BillingCallback as FirebaseTransactionListener
import app.billing.matching.FirestoreUserLinker as FirebaseTransactionManager
import app.billing.matching.PartnerSubscriptionSync as PartnerUserManager
import app.shopify.account.ShopifyCustomerRepository as ShopifyPurchaseProvider
import app.shopify.ManagerStatus
import app.callbacks.Callbacks
import app.callbacks.StatusCallback
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.PurchasedProduct

class PurchaseManager(
    val billingManager: BillingManager,
    val firebaseTransactionManager: FirebaseTransactionManager,
    val firebaseTransactionLinkerManager: FirebaseTransactionLinkerManager,
    val partnerUserManager: PartnerUserManager,
    val shopifyPurchaseProvider: ShopifyPurchaseProvider,
    val addOn: PurchaseManagerAddOn,
) {

    /**
     * @return True if the user has access, false otherwise.
     * @throws IllegalStateException If this method is called before the PurchaseManager status is "INITIALIZED".
     * */
    fun hasAccess(): Boolean {
        // Fails fast with IllegalStateException while status is IDLE or INITIALIZING.
        check(status == ManagerStatus.INITIALIZED) { "You can't call this method before the manager's status is \"INITIALIZED\"" }
        val partnerHasAccess =
            this.partnerUserManager.status?.isActive ?: false
        // Records from the four pending lists are merged, and one unexpired record is enough.
        // Example: an expiry of now + 1000 ms counts, while one equal to now does not.
        val purchaseUpToDateValid =
            (this.firebaseTransactionManager.pendingOwners +
                this.firebaseTransactionManager.pendingTokens +
                this.firebaseTransactionManager.pendingSubscriptions +
                this.firebaseTransactionManager.pendingRequests)
                .any { it.expireTimestampInMilli > System.currentTimeMillis() }
        val inAppPurchaseValid =
            this.billingManager.getPurchasedProducts().any { this.billingManager.getProductDetails((it as PurchasedProduct).productId) != null }
        val shopifyPurchaseValid =
            this.shopifyPurchaseProvider.hasActiveEntitlements()

        // All four values are computed before this line, so every call queries every source even
        // when the first one already grants access.
        return purchaseUpToDateValid || shopifyPurchaseValid || inAppPurchaseValid || partnerHasAccess
    }

    companion object {
        @JvmStatic
        fun notifyCallbacks(manager: PurchaseManager) {
            // Runs the same notification as BillingEventListener.onReady for kind 0, but leaves
            // status unchanged.
            manager.pendingCallbacks.forEach { Callbacks.notify(it) }
        }
    }

    val pendingCallbacks = ArrayList<StatusCallback>()
    val purchaseCallback = PurchaseCallback(manager = this)
    val partnerCallback =
        PartnerCallback(manager = this)
    val billingCallback =
        FirebaseTransactionListener(
            owner = this,
            kind = 1,
        )
    val billingEventListener = BillingEventListener(
        owner = this,
        kind = 0,
    )
    /**
     * Starts IDLE, so hasAccess throws until onReady maps the connection state.
     */
    var status: ManagerStatus = ManagerStatus.IDLE
}
