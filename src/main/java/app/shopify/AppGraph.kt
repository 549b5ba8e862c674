/*
 * Holds the process-wide singletons of the sign-in and purchase code in one graph, reached through
 * the companion's instance. Every lateinit field and each of the seven Lazy slots must be assigned
 * before a getter reads it, or an UninitializedPropertyAccessException is thrown. The typed
 * getters only cast the untyped slots. The cast of a Lazy to its element type is unchecked, so a
 * slot holding the wrong type fails with ClassCastException only where its value is used as that
 * type.
 */
package app.shopify

import android.app.Application
import android.content.Context
import app.billing.PurchaseManager
import app.billing.matching.FirestoreUserLinker
import app.billing.matching.PartnerSubscriptionSync
import app.billing.matching.PurchaseSyncHelper
import app.ellario.ShopifyLoginManager
import app.shopify.account.ShopifyAuthenticationManager
import app.shopify.account.ShopifyCustomerRepository
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.ralvalor.sdk.billingkit.BillingManager
import okhttp3.OkHttpClient

/**
 * Process-wide graph of the sign-in and purchase parts. ApplicationBootstrap fills it once; each
 * component is built on first access to its value.
 */
@Suppress("UNCHECKED_CAST")
class AppGraph(val kind: Int) {

    lateinit var application: Application
    lateinit var billingManager: BillingManager
    lateinit var okHttpClient: OkHttpClient
    lateinit var firebaseAuth: FirebaseAuth
    lateinit var firestore: FirebaseFirestore

    /** ServiceFactory kinds 0, 1 and 2. */
    lateinit var authComponent: Lazy<Any>
    lateinit var firestoreComponent: Lazy<Any>
    lateinit var billingComponent: Lazy<Any>

    /** AppDependencyFactory kinds 2, 3, 4 and 5. */
    lateinit var networkComponent: Lazy<Any>
    lateinit var storageComponent: Lazy<Any>
    lateinit var configComponent: Lazy<Any>
    lateinit var loggingComponent: Lazy<Any>

    val context: Context get() = application

    val billingKit: BillingManager get() = billingManager

    /**
     * Reading this builds the auth component on first access and casts its value at once, throwing
     * ClassCastException if it is not a ShopifyLoginManager.
     */
    val shopifyLoginManager: ShopifyLoginManager get() = authComponent.value as ShopifyLoginManager

    val authManager: Lazy<ShopifyAuthenticationManager> get() = firestoreComponent as Lazy<ShopifyAuthenticationManager>

    val purchaseStore: Lazy<ShopifyCustomerRepository> get() = billingComponent as Lazy<ShopifyCustomerRepository>

    val purchaseManager: Lazy<PurchaseManager> get() = networkComponent as Lazy<PurchaseManager>

    val userLinker: Lazy<FirestoreUserLinker> get() = storageComponent as Lazy<FirestoreUserLinker>

    val purchaseSyncHelper: Lazy<PurchaseSyncHelper> get() = configComponent as Lazy<PurchaseSyncHelper>

    val partnerSubscriptionSync: Lazy<PartnerSubscriptionSync> get() = loggingComponent as Lazy<PartnerSubscriptionSync>

    fun getLoginManager(): ShopifyLoginManager = shopifyLoginManager

    fun getAnalyticsComponent(): ShopifyLoginManager = shopifyLoginManager

    companion object {
        @JvmStatic
        var instance: AppGraph? = null

        @JvmStatic
        val graph: AppGraph get() = instance!!
    }
}
