/*
 * Turns the body of a storefront product query into a ShopifyProduct. It returns null when the
 * top-level JSON has an errors key. Otherwise it reads data.product, and any missing object or
 * field makes the JSONObject getters throw.
 */
package app.shopify.account

import okhttp3.ResponseBody
import org.json.JSONObject
import shopify.billing.ProductType
import shopify.billing.ShopifyProduct

class ChildProfileDelegate(
    private val repository: ShopifyCustomerRepository,
) {
    fun parseProduct(response: ResponseBody): ShopifyProduct? {
        // string() reads and consumes the whole body, so it can be read only this once.
        val body = JSONObject(response.string())

        // Handle errors from the response JSON
        return if (body.has("errors")) {
            null
        } else {
            body.getJSONObject("data").getJSONObject("product").let {
                ShopifyProduct(
                    id = it.getString("id"),
                    title = it.getString("title"),
                    productType = ProductType.fromValue(it.getString("productType")),
                )
            }
        }
    }
}
