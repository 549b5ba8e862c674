package app.billing.matching

data class StripeWebTransaction(
    @get:E7.r("id")
    @set:E7.r("id")
    var id: String = "",

    @get:E7.r("valid")
    @set:E7.r("valid")
    var isValid: Boolean = false,

    @get:E7.r("originalJSONObject")
    @set:E7.r("originalJSONObject")
    var originalJSONObject: OriginalJsonObject2? = null
) {
    /**
     * Only a null nickname falls back: "pro" gives "stripe_pro", while "" gives "stripe_".
     */
    fun getProductName(): String {
        val nickname = originalJSONObject?.data?.transactionObject?.items?.data?.firstOrNull()?.plan?.nickname
            ?: "default_product"
        return "stripe_" + nickname
    }
}
