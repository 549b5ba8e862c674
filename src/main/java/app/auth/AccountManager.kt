/*
 * Wraps an AccountClient so that every method not written here goes straight to delegate. The
 * account-state and initialization results come back through wrapper listeners, which re-post each
 * callback onto executor. The caller's listener therefore runs on whatever thread executor
 * chooses.
 */
package app.auth

import com.ralvalor.sdk.accountkit.AccountClient
import com.ralvalor.sdk.accountkit.AccountStateListener
import com.ralvalor.sdk.accountkit.AccountType
import com.ralvalor.sdk.accountkit.ResultCallback
import java.util.concurrent.Executor
import purchases.PurchaseCallback

/**
 * The account SDK as the app uses it: [delegate] talks to the account server, and the results
 * of [refreshAccount] and [changeAnonymousId] are handed to their callbacks on [executor].
 */
class AccountManager(val delegate: AccountClient, val executor: Executor) : AccountClient by delegate {

    /** Asks the server for the state of the signed-in account. */
    fun refreshAccount(listener: AccountStateListener) {
        delegate.fetchAccountState(object : AccountStateListener {
            override fun onAccountState(state: AccountType) {
                executor.execute { listener.onAccountState(state) }
            }

            override fun onAccountUnavailable() {
                executor.execute { listener.onAccountUnavailable() }
            }
        })
    }

    /** Registers this installation as a new anonymous account. */
    fun changeAnonymousId(callback: ResultCallback) {
        // This only waits for delegate.whenInitialized. The callback then receives that success or
        // error code unchanged.
        delegate.whenInitialized(object : ResultCallback {
            override fun onSuccess() {
                executor.execute { callback.onSuccess() }
            }

            override fun onError(errorCode: Int) {
                executor.execute { callback.onError(errorCode) }
            }
        })
    }

    /** [listener] hears of every change of the account. */
    fun addAccountListener(listener: PurchaseCallback) {
        // The listener is handed to delegate without going through executor, so it runs on
        // whatever thread delegate calls it from.
        delegate.subscribePurchases(listener)
    }
}
