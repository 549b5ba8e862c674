/*
 * Checks that Shopify purchases grant access after sign-in and again after a restart whose stored
 * OAuth token has expired. Sign-in walks the local server's OAuth steps by hand and hands the
 * resulting code to the login manager's executor, as the login page does. The restart clears the
 * AppGraph and AppInstance singletons and runs CustomApplication.onCreate again, so the purchase
 * manager is rebuilt from the stored preferences. The test then waits for the background token
 * refresh and for the purchase data to arrive.
 */
package app.shopify.account

import app.ellario.AuthTask
import app.shopify.AppGraph
import app.shopify.ManagerStatus
import com.zalnomex.proto.project.a.app.CustomApplication
import localserver.ShopifyTestHook
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import sollevik.graph.AppInstance
import testsupport.AppTest
import testsupport.LocalServer

/** A Shopify customer's purchases, read after sign-in and again at the next start. */
class ShopifyCustomerRepositoryTest : AppTest() {

    /** Signs in through the sign-in stand-in's OAuth steps, as the login page does. */
    private fun signIn(email: String) {
        // Redirects are not followed, so the authorization code can be read from the Location
        // header.
        val client = OkHttpClient.Builder().followRedirects(false).build()
        val base = LocalServer.start().baseUrl()
        // Step one returns the authorization URL and the PKCE code verifier that the token
        // exchange needs.
        val step1 = client.newCall(Request.Builder().url("$base/step1")
            .post(JSONObject().put("email", email).toString().toRequestBody("application/json".toMediaType())).build())
            .execute().use { JSONObject(it.body!!.string()) }
        val code = client.newCall(Request.Builder().url(step1.getString("url")).build()).execute()
            .use { it.header("Location")!!.substringAfter("code=") }
        val manager = AppGraph.graph.shopifyLoginManager
        // AuthTask exchanges the code on the manager's executor, and the wait ends once the
        // manager's session carries this email.
        manager.executor.execute(AuthTask(manager, code, step1.getString("code_verifier"), 1))
        waitFor { manager.currentSession?.email == email }
    }

    @Test
    fun aRestoredSessionRefreshesItsExpiredTokenAndAnActiveContractGrantsAccess() {
        val email = "payer-${System.nanoTime()}@example.com"
        // Ids built from nanoTime keep each run's products, orders and contracts apart on the
        // shared local server.
        val product = "gid://shopify/Product/${System.nanoTime()}"
        ShopifyTestHook.addProduct(product, "Monthly", "SUBSCRIPTION")
        ShopifyTestHook.addOrder(email, "$product/order", "PAID", product)
        // An order without line items is stored without a productId.
        ShopifyTestHook.addOrder(email, "$product/empty-order", "PAID", null)
        // The contract refers to the paid order, which links it to the product whose title is
        // checked after the restart.
        ShopifyTestHook.addSubscriptionContract(email, "$product/contract", "ACTIVE", "$product/order")
        signIn(email)
        val purchaseManager = AppGraph.graph.purchaseManager.value
        // The wait holds until the manager has finished loading and reports access.
        waitFor { purchaseManager.status == ManagerStatus.INITIALIZED && purchaseManager.hasAccess() }

        // The stored OAuth token has expired by the next start.
        val preferences = AppGraph.graph.shopifyLoginManager.ellaRio.sharedPreferences
        val expired = JSONObject(preferences.getString("preference.key.shopify_access_token", null)!!)
            .put("expire_timestamp", System.currentTimeMillis() - 1000)
        preferences.edit().putString("preference.key.shopify_access_token", expired.toString()).commit()
        // Clearing both singletons makes onCreate build a new graph and purchase manager instead
        // of reusing the live ones.
        AppGraph.instance = null
        AppInstance.instance = null
        (RuntimeEnvironment.getApplication() as CustomApplication).onCreate()

        val restarted = AppGraph.graph.purchaseManager.value
        // This is checked immediately after the restart, before any background work has been
        // awaited.
        assertFalse(restarted.shopifyPurchaseProvider.hasActiveEntitlements())
        // The refresh runs in the background; access may already come from the stored customer.
        fun stored() = JSONObject(preferences.getString("preference.key.shopify_access_token", null)!!)
        // Access alone does not end the wait. The stored access token must also differ from the
        // expired one, which shows that the refresh ran.
        waitFor {
            restarted.status == ManagerStatus.INITIALIZED && restarted.hasAccess() &&
                stored().getString("access_token") != expired.getString("access_token")
        }
        // Exactly one subscription is expected, built from the contract and the product of its
        // linked order.
        val subscription = restarted.shopifyPurchaseProvider.subscriptions.single()
        assertEquals("$product/contract", subscription.subscriptionContract.id)
        assertEquals("Monthly", subscription.extendedOrders.product.title)
        val refreshed = stored()
        // The refreshed token's expiry lies in the future.
        assertTrue(refreshed.getLong("expire_timestamp") > System.currentTimeMillis())
    }
}
