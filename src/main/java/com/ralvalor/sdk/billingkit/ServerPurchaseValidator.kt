/*
 * Validates store purchases against a remote validation server and keeps a local copy of the
 * results it confirms. fetchProducts posts the purchase tokens as JSON over a blocking OkHttp call
 * and parses a per-purchase activity flag from the reply. It then saves or removes each result in
 * the VerifiedPurchaseStore. The failure paths handled here, from JSON building to a non-2xx reply
 * or an unreadable body, return the stored verified purchases instead. Because execute blocks,
 * fetchProducts must run off the main thread.
 */
package com.ralvalor.sdk.billingkit

import app.cache.ItemClickBinder
import app.config4.BaseConfig
import app.server.ServerUrl
import billing.PurchaseInfo
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Response as HttpReply
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request.Builder as RequestBuilder
import android.util.Log as Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.services.MobileService as Platform
import java.io.IOException

class ServerPurchaseValidator(
    val config: ItemClickBinder,
    val httpClient: HttpClient,
    val storage: VerifiedPurchaseStore,
    val mapper: TransactionValidatorConverter,
) : ProductFetcher {
    /**
     * Chosen once from the platform and the development flag: HMS or the other store, each with a
     * production and a development host.
     */
    val endpointUrl: String

    init {
        val baseConfig = config.baseConfig as BaseConfig
        endpointUrl = if (baseConfig.mobileService == Platform.HMS) {
            if (!baseConfig.isDevelopment) {
                "https://hms.billing-validation.example/validate/standalone/purchase"
            } else {
                "https://dev.hms.billing-validation.example/validate/standalone/purchase"
            }
        } else {
            if (!baseConfig.isDevelopment) {
                "https://store.billing-validation.example/validate/standalone/purchase"
            } else {
                "https://dev.store.billing-validation.example/validate/standalone/purchase"
            }
        }
    }

    override fun fetchProducts(handles: ArrayList<*>): ArrayList<PurchasedProduct> {
        val list = handles as ArrayList<PurchaseInfo?>
        // An empty request skips the network and returns what was verified earlier.
        if (list.isEmpty()) {
            return loadStoredPurchases()
        }
        val errorMessage = "Fail to generate data for purchase verification request."

        // Build the JSON payload
        val requestBody: String
        try {
            requestBody = this.buildRequestBody(list)
        } catch (jSONException: JSONException) {
            Logger.d(TAG, errorMessage)
            return loadStoredPurchases()
        }

        // Prepare the http request
        val requestBody2 = requestBody.toRequestBody(JSON_MEDIA_TYPE)
        val reqBuilder = RequestBuilder()
        reqBuilder.url(ServerUrl.of(endpointUrl))
        reqBuilder.post(requestBody2)

        // Identification headers for the validation server
        val baseConfig = config.baseConfig as BaseConfig
        val headers = HashMap<String, String?>()
        headers["X-App-Id"] = baseConfig.brandName
        headers["X-App-Key"] = baseConfig.apiKey
        headers["X-App-Version"] = baseConfig.versionName
        headers["X-Device-Type"] = "android"
        headers["X-Sdk-Version"] = "4.05.00"
        headers["X-Env"] = if (!baseConfig.isDevelopment) "prod" else "dev"

        // The !! throws if the brand name, API key or version name is null, before any request is
        // made.
        for ((key, value) in headers.entries) {
            reqBuilder.addHeader(key, value!!)
        }
        val request = reqBuilder.build()
        val httpResponse = httpClient.newCall(request)

        // Execute the request and parse the results
        try {
            // use closes the response whether parsing returns or throws. Each returned record then
            // updates local storage: verified ones are saved and the rest removed, so a record not
            // marked verified drops out of the offline fallback list.
            return httpResponse.execute().use { response ->
                val result = this.parseResponse(response, list)
                result.forEach { record ->
                    val snapshot =
                        PurchaseSnapshot(record.quantity, record.productId, record.purchaseToken)
                    if (record.verified) {
                        storage.saveTransaction(snapshot)
                    } else {
                        storage.removeTransaction(snapshot)
                    }
                }
                result
            }
        } catch (iOException: IOException) {
            Logger.d(TAG, "Subscription verification request failed")
            return loadStoredPurchases()
        }
    }

    /**
     * Builds the request from device and app identity plus one entry per purchase. A null entry
     * throws at the !!. Acknowledged purchases are labelled subscription and all others product.
     */
    fun buildRequestBody(list: ArrayList<PurchaseInfo?>): String {
        val requestBody = JSONObject()
        val baseConfig = config.baseConfig as BaseConfig
        requestBody.put("installation_id", baseConfig.installationId)
        requestBody.put("bundle", baseConfig.appContext.getPackageName())
        requestBody.put("app_key", baseConfig.brandName)

        // Add payload for purchases validation
        val inApps = JSONArray()
        for (purchase in list) {
            val payload = JSONObject()
            payload.put("sku", purchase!!.sku)
            payload.put("purchase_token", purchase.token)
            payload.put("in_app_type", if (purchase.acknowledged) "subscription" else "product")
            inApps.put(payload)
        }
        requestBody.put("in_apps", inApps)
        return requestBody.toString()
    }

    fun parseResponse(
        response: HttpReply,
        records: ArrayList<PurchaseInfo?>,
    ): ArrayList<PurchasedProduct> {
        // OkHttp counts 200 to 299 as successful; any other status, for example 401 or 500,
        // returns the stored purchases.
        if (!response.isSuccessful) {
            Logger.d(TAG, "Fail to verify purchases. Response not successful.")
            return loadStoredPurchases()
        }
        val body = response.body
        if (body == null) {
            Logger.d(TAG, "Fail to verify purchases. Empty body.")
            return loadStoredPurchases()
        }

        // Deserialize json
        val jsonArray: JSONArray
        try {
            // body.string reads the whole body and may throw IOException, which is caught below. A
            // missing key or wrong type in any element raises JSONException and discards the whole
            // array, not just that entry.
            jsonArray = JSONArray(body.string())
            val result = ArrayList<PurchasedProduct>()
            val count = jsonArray.length()

            (0 until count).forEach { index ->
                val jsonObject = jsonArray.getJSONObject(index)

                val sku = jsonObject.getString("sku")
                val token = jsonObject.getString("purchase_token")
                val isActive = jsonObject.getBoolean("is_active")
                // Quantity of the first requested purchase with this sku, 1 if none
                val quantity = records
                    .find { prod -> prod!!.sku == sku }
                    ?.quantity
                    ?: 1

                val productState = PurchasedProduct(sku, quantity, token, isActive)
                result.add(productState)
            }
            return result
        } catch (jSONException: JSONException) {
            Logger.d(TAG, "fail to parse purchases status from response.")
            return loadStoredPurchases()
        } catch (iOException: IOException) {
            Logger.d(TAG, "fail to parse purchases status from response.")
            return loadStoredPurchases()
        }
    }

    fun loadStoredPurchases(): ArrayList<PurchasedProduct> {
        // Every stored snapshot is reported with true in the last position, the same slot that
        // takes is_active from the server.
        return storage.loadTransactions()
            .map { e ->
                PurchasedProduct(e.sku, e.quantity, e.purchaseToken, true)
            }
            .let {
                ArrayList(it)
            }
    }

    companion object {
        private const val TAG = "TransactionValidator"
        @JvmField
        val JSON_MEDIA_TYPE =
            "application/json; charset=utf-8".toMediaType()
    }
}
