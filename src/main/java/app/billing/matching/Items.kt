package app.billing.matching

/**
 * A null or empty data list gives stripe_default_product as the product name.
 */
data class Items(
    @get:E7.r("data")
    @set:E7.r("data")
    var data: List<ItemData>? = null
)
