/*
 * Builds and clears the signed-in user's profile, and exposes it as LiveData of AuthenticationUser
 * alongside an auth state. On construction it registers listeners on the login manager and the
 * purchase manager. updateCurrentUser takes the login manager's current session, adds the purchase
 * manager's access check and a subscription type, publishes the result to currentUser and stores
 * the email. clearSession reverses this by wiping the session, credentials and WebView cookies,
 * nulling currentUser and removing the stored email. Both methods set LiveData values directly, so
 * they must run on the main thread.
 */
package app.auth

import android.webkit.CookieManager
import androidx.lifecycle.LiveData as C_2
import androidx.lifecycle.MutableLiveData as F
import app.billing.PurchaseManager
import app.billing.matching.AuthListener
import app.billing.matching.FirebaseTransaction
import app.shopify.ManagerStatus
import app.ellario.ShopifyLoginManager
import shopify.billing.SubscriptionStatus

class AuthSessionController(
    val storage: AuthStorage,
    val almaAuthenticationManager: ShopifyLoginManager,
    private val almaSubscriptionManager: PurchaseManager
) {

    /**
     * Exposed as the read-only LiveData type; the JvmName stops its JVM signature clashing with
     * the getter generated for the authState property.
     */
    @JvmName("authStateData") fun getAuthState(): C_2<AuthState> = authState
    @JvmName("currentUserData") fun getCurrentUser() : C_2<AuthenticationUser?> = currentUser
    val authState = F<AuthState>(AuthState.IDLE)
    /**
     * Null means no signed-in user, which also makes isDeleteUserAllowed false.
     */
    val currentUser = F<AuthenticationUser?>(null)

    init {
        almaAuthenticationManager.addListener( AuthListener(this, 4))
        val stateListener = AuthStateListener(this)
        with(almaSubscriptionManager) {
            // The contains check keeps a listener equal to this one from being added to
            // pendingCallbacks a second time.
            if (!pendingCallbacks.contains(stateListener)) {
                pendingCallbacks.add(stateListener)
            }
        }
    }

    /**
     * Does nothing unless the purchase manager is INITIALIZED and a session exists, so in those
     * cases currentUser keeps its previous value.
     */
    fun updateCurrentUser()
    {
        if (almaSubscriptionManager.status == ManagerStatus.INITIALIZED) {
            val authenticationUser = almaAuthenticationManager.currentSession
            if (authenticationUser != null) {
                // isSubscribed comes from hasAccess alone and is independent of the type found
                // below, so a user can be subscribed with a null type.
                val isSubscribed = almaSubscriptionManager.hasAccess()
                with(almaSubscriptionManager) {
                    if (status != ManagerStatus.INITIALIZED) {
                        throw IllegalStateException("You can't call this method before the manager's status is \"INITIALIZED\"")
                    }
                    val partnerUserStatus = this.partnerUserManager.status
                    var subscriptionType: String? = null
                    // Sources are tried in order and the first hit wins: an active partner status,
                    // then an unexpired pending Firebase transaction, then Shopify data, otherwise
                    // null.
                    if (partnerUserStatus != null && partnerUserStatus.isActive) {
                        subscriptionType = partnerUserStatus.subscriptionType
                    } else {
                        val firestoreTransactionLinker = firebaseTransactionManager

                        // The four lists are joined in this order, so an owner entry beats a token
                        // entry; the test is strict, so an entry expiring at exactly the current
                        // millisecond is skipped.
                        var linkedTransaction: FirebaseTransaction? = (firestoreTransactionLinker.pendingOwners +
                            firestoreTransactionLinker.pendingTokens +
                            firestoreTransactionLinker.pendingSubscriptions +
                            firestoreTransactionLinker.pendingRequests).
                            firstOrNull { it.expireTimestampInMilli > System.currentTimeMillis() }
                        if (linkedTransaction != null) {
                            subscriptionType = linkedTransaction.type
                        } else {
                            val shopify = shopifyPurchaseProvider

                            // Shopify is used only when it reports active entitlements; otherwise
                            // subscriptionType stays null.
                            if (shopify.hasActiveEntitlements()) {
                                // An ACTIVE subscription contract wins, then a still-valid one-off
                                // purchase, then the first paid, uncancelled entitlement; each
                                // gives its product name.
                                val purchaseSubscription = shopify.subscriptions.firstOrNull {
                                    it.subscriptionContract.status ==
                                            SubscriptionStatus.ACTIVE
                                }
                                if (purchaseSubscription != null) {
                                    subscriptionType = purchaseSubscription.extendedOrders.purchase.productName
                                } else {
                                    val limitedTimePass = shopify.purchases.firstOrNull { it.isStillValid }
                                    subscriptionType = if (limitedTimePass != null) {
                                        limitedTimePass.extendedOrders.purchase.productName
                                    } else {
                                        shopify.entitlements.firstOrNull { it.extendedOrders.isPaidAndNotCancelled }
                                            ?.extendedOrders?.purchase?.productName
                                    }
                                }
                            }
                        }
                    }
                    val result = AuthenticationUser(
                        email = authenticationUser.email,
                        subscriptionType = subscriptionType,
                        isSubscribed = isSubscribed
                    )
                    currentUser.value = result

                    // storage.prefs must be non-null or the !! throws; apply writes
                    // asynchronously, so the email may not be on disk yet when this returns.
                    storage.prefs!!.edit().apply {
                        putString("user_email", authenticationUser.email)
                        apply()
                    }
                }
            }
        }
    }

    /**
     * Only a signed-in account has data to delete.
     */
    val isDeleteUserAllowed: Boolean
        get() = currentUser.value != null

    fun clearSession() {
        with(almaAuthenticationManager) {
            currentSession = null
            clearCredentials()
            // The null argument means no callback runs once the cookies are removed.
            CookieManager.getInstance().removeAllCookies(null)
            dispatchSession(null, false)
        }

        currentUser.value = null
        storage.prefs!!.edit().apply {
            remove("user_email")
            apply()
        }
    }
}
