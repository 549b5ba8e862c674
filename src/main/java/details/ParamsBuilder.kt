/*
 * Serializes billing product details to JSON strings in SharedPreferences and reads them back.
 * Every method is synchronized on the instance, so reads and writes through one builder never
 * interleave.
 */
package details

import android.content.SharedPreferences
import com.ralvalor.sdk.billingkit.ManagedProductDetails
import com.ralvalor.sdk.billingkit.SubscriptionDetails
import org.json.JSONObject

/**
 * Product details cache of the billing kit, kept in the "billingkit_product_details" preferences
 * so the details of the last query stay known across launches. One JSON entry per sku, under
 * "subscription." or "managed." followed by the sku.
 */
class ParamsBuilder(private val preferences: SharedPreferences) {

    @Synchronized
    fun getSubscriptionDetails(sku: String): SubscriptionDetails? {
        // A sku with no stored entry gives null. A stored entry that lacks a required field makes
        // getString, getInt or getDouble throw JSONException.
        val json = preferences.getString(SUBSCRIPTION_PREFIX + sku, null) ?: return null
        return JSONObject(json).run {
            SubscriptionDetails(
                getString("sku"),
                getInt("freeTrial"),
                getString("priceAndCurrency"),
                getString("currencyCode"),
                getDouble("price").toFloat(),
                if (isNull("subscriptionDuration")) null else getString("subscriptionDuration"),
            )
        }
    }

    @Synchronized
    fun getManagedDetails(sku: String): ManagedProductDetails? {
        val json = preferences.getString(MANAGED_PREFIX + sku, null) ?: return null
        return JSONObject(json).run {
            ManagedProductDetails(
                getDouble("price").toFloat(),
                getString("sku"),
                getString("priceAndCurrency"),
                getString("currencyCode"),
            )
        }
    }

    @Synchronized
    fun putSubscriptionDetails(details: SubscriptionDetails) {
        val json = JSONObject()
            .put("sku", details.sku)
            .put("freeTrial", details.freeTrial)
            .put("priceAndCurrency", details.priceAndCurrency)
            .put("currencyCode", details.currencyCode)
            .put("price", details.price.toDouble())
            .put("subscriptionDuration", details.subscriptionDuration ?: JSONObject.NULL)
        // The key is the prefix plus the sku, so sku "abc" goes under "subscription.abc". A later
        // put for the same sku replaces the entry, and apply writes it to disk in the background.
        preferences.edit().putString(SUBSCRIPTION_PREFIX + details.sku, json.toString()).apply()
    }

    @Synchronized
    fun putManagedDetails(details: ManagedProductDetails) {
        val json = JSONObject()
            .put("sku", details.sku)
            .put("priceAndCurrency", details.priceAndCurrency)
            .put("currencyCode", details.currencyCode)
            .put("price", details.price.toDouble())
        preferences.edit().putString(MANAGED_PREFIX + details.sku, json.toString()).apply()
    }

    companion object {
        private const val SUBSCRIPTION_PREFIX = "subscription."
        private const val MANAGED_PREFIX = "managed."
    }
}
