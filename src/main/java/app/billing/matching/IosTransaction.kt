package app.billing.matching

data class IosTransaction(
    @get:E7.r("originalTransactionId")
    @set:E7.r("originalTransactionId")
    var originalTransactionId: String = "",

    @get:E7.r("valid")
    @set:E7.r("valid")
    var isValid: Boolean = false,

    @get:E7.r("originalJSONObject")
    @set:E7.r("originalJSONObject")
    var originalJSONObject: OriginalJsonObject? = null
) {
    /**
     * Falls back to default_product when the payload, its data, transaction or productId is null.
     */
    private val productId: String
        get() = originalJSONObject?.decodedPayload?.data?.transaction?.productId
            ?: "default_product"

    /**
     * For example, productId "x" gives "ios_x".
     */
    fun getProductName(): String = "ios_" + productId
}
