package app.billing.matching

/**
 * Its nickname becomes the suffix of the Stripe product name.
 */
data class ItemMetadataPlan(
    @get:E7.r("nickname")
    @set:E7.r("nickname")
    var nickname: String = ""
)
