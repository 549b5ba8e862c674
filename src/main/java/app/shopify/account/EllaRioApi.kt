/*
 * Fetches the signed-in customer's account data with one GraphQL request and hands the reply to
 * ShopifyResponseParser.parseCustomer. getCustomer builds a JSON body holding the query text and
 * an operation name. It posts that body with the given token as the Authorization header and runs
 * the call through Tasks2.execute, returning whatever that gives back. The query asks for the
 * first 10 orders sorted by PROCESSED_AT, the first 5 line items of each order, the custom
 * expiration_date metafield and the first 5 subscription contracts, so the parser never sees more
 * than that.
 */
package app.shopify.account

import app.server.ServerUrl
import tasks.Tasks2.execute as executeForResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import shopify.billing.ShopifyCustomer

class EllaRioApi(
    val okHttpClient: OkHttpClient,
) {
    // Requests the customer's profile, recent orders and subscription contracts from the customer account GraphQL API
    fun getCustomer(accessToken: String): ShopifyCustomer? {
        val body = JSONObject()
        // Every field requested here is read by a getter in ShopifyResponseParser, for example
        // data.customer.orders.edges[].node.lineItems. Dropping one here makes the matching
        // getString or getJSONObject throw there.
        body.put(
            "query", """
            query {
                customer {
                    id
                    emailAddress {
                        emailAddress
                        marketingState
                    }
                    orders(first: 10, sortKey: PROCESSED_AT) {
                        edges {
                            node {
                                id
                                cancelReason
                                financialStatus
                                lineItems(first: 5) {
                                    edges {
                                        node {
                                            title
                                            productId
                                        }
                                    }
                                }
                                metafields(identifiers: [
                                    {
                                        namespace: "custom"
                                        key: "expiration_date"
                                    }
                                ]) {
                                    key
                                    value
                                }
                            }
                        }
                    }
                    subscriptionContracts(first: 5) {
                        edges {
                            node {
                                id
                                status
                                originOrder {
                                    id
                                }
                            }
                        }
                    }
                }
            }
            """
        );
        body.put("operationName", "getCustomer");

        // The URL goes through ServerUrl.of before use, and the token is sent as the raw header
        // value with no scheme prefix added.
        val request = Request.Builder()
            .url(ServerUrl.of("https://shopify.com/SHOP_ID/account/customer/api/2024-04/graphql"))
            .header("Authorization", accessToken)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()

        // A new parser is built for each call. parseCustomer is referenced directly, so the
        // parser's mode is not consulted on this path.
        return executeForResult(okHttpClient.newCall(request), ShopifyResponseParser(this)::parseCustomer)
    }
}
