/*
 * Stripe object fields: the current period end as a Long, 0 when absent, and the items list.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class TransactionObject(
    @get:PropertyName("current_period_end")
    @set:PropertyName("current_period_end")
    var currentPeriodEnd: Long = 0L,

    @get:PropertyName("items")
    @set:PropertyName("items")
    var items: Items? = null
)
