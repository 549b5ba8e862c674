/*
 * Turns Shopify HTTP response bodies into token and customer objects. As a function type it picks
 * a parser by mode: the default 1 reads a customer. EllaRioApi bypasses that and references
 * parseCustomer directly. Both token parsers turn the relative expires_in seconds into an absolute
 * epoch-millisecond expiry. parseCustomer walks data.customer, passing each order node to
 * parsePurchase and the contract edges to parseSubscriptions. Any required field that is missing
 * throws JSONException from the org.json getters.
 */
package app.shopify.account

import okhttp3.ResponseBody
import org.json.JSONObject
import shopify.billing.AccessToken
import shopify.billing.FinancialStatus
import shopify.billing.MetaField
import shopify.billing.OAuthToken
import shopify.billing.Purchase as Purchase2
import shopify.billing.ShopifyCustomer
import shopify.billing.SubscriptionContract
import shopify.billing.SubscriptionStatus

class ShopifyResponseParser(
    private val api: EllaRioApi,
    private val mode: Int = 1,
) : (ResponseBody) -> Any {

    /**
     * Mode 0 reads an OAuth token, 2 a customer account API token, any other mode a customer.
     */
    override fun invoke(response: ResponseBody): Any = when (mode) {
        0 -> parseOAuthToken(response)
        2 -> parseAccessToken(response)
        else -> parseCustomer(response)
    }

    fun parseOAuthToken(response: ResponseBody): OAuthToken {
        val json = JSONObject(response.string())
        val accessToken = json.getString("access_token")
        // expires_in counts seconds to live. For example, 3600 with now at 1,000,000 ms gives
        // 3,600,000 + 1,000,000 = 4,600,000 ms.
        val expiresAt = json.getLong("expires_in")
        val refreshToken = json.getString("refresh_token")
        // The clock is read after the body is parsed, so the expiry counts from parse time, not
        // from when the server issued the token.
        val now = System.currentTimeMillis()
        return OAuthToken(
            accessToken,
            (expiresAt * 1000) + now,
            refreshToken
        )
    }

    fun parseAccessToken(response: ResponseBody): AccessToken {
        val json = JSONObject(response.string())
        val accessToken = json.getString("access_token")
        val expiresAt = json.getLong("expires_in")
        val now = System.currentTimeMillis()
        return AccessToken(accessToken, (expiresAt * 1000) + now)
    }

    fun parseCustomer(response: ResponseBody): ShopifyCustomer {
        val data = JSONObject(response.string())
        val customerData = data.getJSONObject("data").getJSONObject("customer")
        val id = customerData.getString("id")
        // Only the address string is kept; marketingState, which the query also requests, is not
        // read.
        val email = customerData.getJSONObject("emailAddress").getString("emailAddress")
        val purchases = parsePurchases(customerData)
        val subscriptions = parseSubscriptions(customerData)
        return ShopifyCustomer(id, email, purchases, subscriptions)
    }

    private fun parsePurchases(customerData: JSONObject): List<Purchase2> {
        val orderEdges = customerData.getJSONObject("orders").getJSONArray("edges")
        val purchases = mutableListOf<Purchase2>()
        for (i in 0 until orderEdges.length()) {
            val node = orderEdges.getJSONObject(i).getJSONObject("node")
            purchases.add(parsePurchase(node))
        }
        return purchases
    }

    private fun parsePurchase(node: JSONObject): Purchase2 {
        val id = node.getString("id")
        // Under org.json, a JSON null here comes back as the text "null", not as a Kotlin null.
        val cancelReason = node.getString("cancelReason")
        val financialStatus = FinancialStatus.fromValue(node.getString("financialStatus"))
        val lineItems = node.getJSONObject("lineItems").getJSONArray("edges")
        val productNames = mutableListOf<String>()
        val productIds = mutableListOf<String>()
        for (i in 0 until lineItems.length()) {
            val lineItemNode = lineItems.getJSONObject(i).getJSONObject("node")
            productNames.add(lineItemNode.getString("title"))
            productIds.add(lineItemNode.getString("productId"))
        }
        // Takes the first line item's title. For example, the title Pass gives shopify_Pass, and
        // an order with no line items gives shopify_default_product.
        val productId = productNames.firstOrNull()
        val productName = "shopify_${productId ?: "default_product"}"
        // Takes the last line item's productId, which is null when the order has no line items.
        val productIdValue = productIds.lastOrNull()
        // optJSONArray gives null when metafields is absent or not an array. The count then is 0
        // and the loop is skipped.
        val metaFieldArray = node.optJSONArray("metafields")
        val metaFieldsCount = metaFieldArray?.length() ?: 0
        val metafields = mutableListOf<MetaField>()
        for (j in 0 until metaFieldsCount) {
            // optString turns a JSON null entry into the text "null", so such entries are skipped.
            // Any other entry must be an object with key and value.
            val optString = metaFieldArray?.optString(j, "null")
            if (optString != "null") {
                val metafieldObject = metaFieldArray?.getJSONObject(j)
                metafields.add(
                    MetaField(
                        metafieldObject!!.getString("key"),
                        metafieldObject.getString("value")
                    )
                )
            }
        }
        return Purchase2(
            id,
            cancelReason,
            financialStatus,
            productName,
            productIdValue,
            metafields
        )
    }

    private fun parseSubscriptions(customerData: JSONObject): List<SubscriptionContract> {
        // Every node needs id, status and originOrder.id. A null originOrder makes getJSONObject
        // throw, which fails the whole customer parse.
        val subscriptionEdges = customerData.getJSONObject("subscriptionContracts").getJSONArray("edges")
        val subscriptions = mutableListOf<SubscriptionContract>()
        for (i in 0 until subscriptionEdges.length()) {
            val node = subscriptionEdges.getJSONObject(i).getJSONObject("node")
            subscriptions.add(
                SubscriptionContract(
                    node.getString("id"),
                    SubscriptionStatus.fromValue(node.getString("status")),
                    node.getJSONObject("originOrder").getString("id")
                )
            )
        }
        return subscriptions
    }
}
