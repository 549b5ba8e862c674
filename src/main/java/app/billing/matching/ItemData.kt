package app.billing.matching

/**
 * Only the plan of the first entry in Items.data is read.
 */
data class ItemData(
    @get:E7.r("plan")
    @set:E7.r("plan")
    var plan: ItemMetadataPlan? = null
)
