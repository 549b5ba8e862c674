/*
 * Keeps Shopify sign-in state both in memory and in SharedPreferences. fetchCustomer calls
 * EllaRioApi.getCustomer on the calling thread and keeps the result in customer. It then writes
 * the result as one JSON string under preference.key.shopify_customer and notifies listeners on
 * the main thread. saveAccessToken and saveAccountApiToken store the two token kinds as JSON under
 * separate keys. clearCredentials resets the in-memory fields and removes all three keys.
 */
package app.shopify.account

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import org.json.JSONArray
import org.json.JSONObject
import shopify.billing.AccessToken
import shopify.billing.OAuthToken
import shopify.billing.ShopifyCustomer

// Manages Shopify authentication and storing shopify OAuth tokens
class ShopifyAuthenticationManager(
    val shopifyAuthenticationApi: EllaRioApi,
    val sharedPreferences: SharedPreferences,
    executor: ExecutorService,
) {
    val executor: Executor = executor
    /**
     * Bound to the main looper, so posted listener callbacks run on the UI thread whichever thread
     * fetchCustomer ran on.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Read only inside the block fetchCustomer posts, so callbacks reach the observers present
     * when that block runs, not when it was posted.
     */
    val listeners: MutableList<ShopifyCustomerObserver> = mutableListOf()

    var accessToken: OAuthToken? = null
    var customer: ShopifyCustomer? = null

    // Fetches the customer with the given customer account API access token and stores it in shared preferences
    fun fetchCustomer(authorization: String) {
        // getCustomer returns its result directly, so this call waits for the request to finish. A
        // null result skips the whole apply block, leaving customer, preferences and listeners
        // untouched.
        shopifyAuthenticationApi.getCustomer(authorization)?.apply {
                // The label is needed because, inside apply, plain this is the fetched
                // ShopifyCustomer.
                this@ShopifyAuthenticationManager.customer = this

                // Save data in shared preferences
                val customerObject = JSONObject()
                customerObject.put("id", id)
                customerObject.put("email", email)

                // Save purchases
                val purchases = JSONArray()
                this.purchases.forEach {
                    val purchase = JSONObject()
                    purchase.put("id", it.id)
                    // Stores the enum's value string, the same form the parser passes to
                    // FinancialStatus.fromValue.
                    purchase.put("financialStatus", it.financialStatus.value)
                    // If a value is null, org.json's put removes the key instead of storing a
                    // null, so readers must treat an absent key as null.
                    purchase.put("cancelReason", it.cancelReason)
                    purchase.put("productName", it.productName)
                    purchase.put("productId", it.productId)

                    //Save metafields
                    val metaFields = JSONArray()
                    it.metaFields.forEach { metaField ->
                        val metaFieldsObject = JSONObject()
                        metaFieldsObject.put("key", metaField.key)
                        metaFieldsObject.put("value", metaField.value)
                        metaFields.put(metaFieldsObject)
                    }

                    // Add metafields array to it's perspective root (Purchase Object)
                    purchase.put("metaFields", metaFields)

                    // Adding purchase object to array of purchases
                    purchases.put(purchase)
                }

                // Save subscriptions
                val subscriptions = JSONArray()
                subscriptionContracts.forEach {
                    val subscription = JSONObject()
                    subscription.put("id", it.id)
                    subscription.put("originOrderId", it.originOrderId)
                    subscription.put("status", it.status.value)
                    subscriptions.put(subscription)
                }

                // Add purchases and subscriptions to their respective root
                customerObject.put("purchases", purchases)
                customerObject.put("subscriptionContracts", subscriptions)

                // Save in Shared Preferences
                val customerObjectString = customerObject.toString()
                // androidx edit without arguments applies the change with apply(), so the disk
                // write happens asynchronously.
                sharedPreferences.edit {
                    putString("preference.key.shopify_customer", customerObjectString)
                }

                // Each observer receives this same ShopifyCustomer instance, already stored in
                // customer before the callback runs.
                handler.post {
                    listeners.forEach { it.onCustomerUpdated(this) }
                }
            }
    }

    fun saveAccountApiToken(token: AccessToken) {
        val tokenObject = JSONObject()
        tokenObject.put("access_token", token.accessToken)
        // expiresAt, as ShopifyResponseParser builds it, is an absolute epoch-millisecond time,
        // not a duration.
        tokenObject.put("expire_timestamp", token.expiresAt)

        val tokenString = tokenObject.toString()

        sharedPreferences.edit {
            putString("preference.key.shopify_customer_account_api_access_token", tokenString)
        }
    }

    fun saveAccessToken(token: OAuthToken) {
        val tokenObject = JSONObject()
        tokenObject.put("access_token", token.accessToken)
        tokenObject.put("expire_timestamp", token.expiresAt)
        // Only this token kind carries a refresh token; the account API token is stored without
        // one.
        tokenObject.put("refresh_token", token.refreshToken)

        val tokenString = tokenObject.toString()

        sharedPreferences.edit {
            putString("preference.key.shopify_access_token", tokenString)
        }
    }

    /**
     * Listeners are not notified here, and the key removals are applied asynchronously after the
     * fields are cleared.
     */
    fun clearCredentials() {
        accessToken = null
        customer = null
        sharedPreferences.edit {
            remove("preference.key.shopify_access_token")
            remove("preference.key.shopify_customer_account_api_access_token")
            remove("preference.key.shopify_customer")
        }
    }
}
