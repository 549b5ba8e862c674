/*
 * Bridges account-kit callbacks to the billing store. One class serves both as a login result
 * callback and as an account-state listener, and accountClient is cast to AccountManager where it
 * is needed. A successful login replays every purchased product to validatePurchase, whose outcome
 * is only logged on error.
 */
package app.ellario

import android.util.Log
import app.auth.AccountManager
import com.ralvalor.sdk.accountkit.AccountStateListener
import com.ralvalor.sdk.accountkit.AccountType
import com.ralvalor.sdk.accountkit.ResultCallback
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.PurchasedProduct

/**
 * The login step of the account SDK. Kind 0 is told the result of the login; once logged in,
 * the purchases the store holds are registered with the account as restored ones. Kind 9 hears
 * the refreshed account state: a known account counts as logged in, and an unavailable one gets
 * a new anonymous id, both reported to [callback].
 */
class LoginCallback(
    val accountClient: Any,
    val callback: ResultCallback?,
    val billingManager: BillingManager,
    val kind: Int
) : ResultCallback, AccountStateListener {

    constructor(accountClient: Any, billingManager: BillingManager, kind: Int) :
        this(accountClient, null, billingManager, kind)

    override fun onSuccess() {
        val accountManager = accountClient as AccountManager
        // Makes one validatePurchase call per purchased product, each passing the product id, 2,
        // its token and the shared registration callback. An empty list sends nothing.
        for (product in billingManager.purchasedProducts) {
            val purchase = product as PurchasedProduct
            accountManager.delegate.validatePurchase(purchase.productId, 2, purchase.purchaseToken, registration)
        }
    }

    /**
     * Although declared after onSuccess, this is initialized at construction, so it is set before
     * any callback can run.
     */
    private val registration = object : ResultCallback {
        override fun onSuccess() {}

        override fun onError(errorCode: Int) {
            Log.w("AccountKit", "purchase registration failed: $errorCode")
        }
    }

    override fun onError(errorCode: Int) {
        Log.w("AccountKit", "login failed: $errorCode")
    }

    override fun onAccountState(state: AccountType) {
        callback!!.onSuccess()
    }

    override fun onAccountUnavailable() {
        (accountClient as AccountManager).changeAnonymousId(callback!!)
    }
}
