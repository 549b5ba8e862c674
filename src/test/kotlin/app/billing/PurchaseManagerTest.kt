/*
 * Links a valid one-hour transaction and waits for access, then relinks the same token as invalid
 * and expired and waits for access to be revoked.
 */
package app.billing

import app.shopify.ManagerStatus
import app.util.AppUtils
import org.junit.Test
import testsupport.AppTest

/** Store transactions that Firestore links to the signed-in parent grant access through PurchaseManager while they last. */
class PurchaseManagerTest : AppTest() {

    @Test
    fun aLinkedGooglePlayTransactionThatExpiresTakesAccessAway() {
        signInWithAChild()
        val purchases = AppUtils.getAppScope().storeModule.purchaseManager.value as PurchaseManager
        // nanoTime makes the token unique across tests that share stored data.
        val token = "token-${System.nanoTime()}"
        // 3_600_000 ms puts the expiry one hour ahead, so the first link is live.
        linkGooglePlayTransaction(token, true, System.currentTimeMillis() + 3_600_000)
        waitFor { purchases.status == ManagerStatus.INITIALIZED && purchases.hasAccess() }

        // The subscription ends early: its transaction is no longer valid and its period is over.
        linkGooglePlayTransaction(token, false, System.currentTimeMillis() - 1_000)
        waitFor { !purchases.hasAccess() }
    }
}
