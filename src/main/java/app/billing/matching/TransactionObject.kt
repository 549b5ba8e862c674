package app.billing.matching

/**
 * Holds the item list that leads to the Stripe plan nickname.
 */
data class TransactionObject(
    @get:E7.r("current_period_end")
    @set:E7.r("current_period_end")
    var currentPeriodEnd: Long = 0L,

    @get:E7.r("items")
    @set:E7.r("items")
    var items: Items? = null
)
