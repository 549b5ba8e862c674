/*
 * One element of the items data list, carrying an optional plan.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class ItemData(
    @get:PropertyName("plan")
    @set:PropertyName("plan")
    var plan: ItemMetadataPlan? = null
)
