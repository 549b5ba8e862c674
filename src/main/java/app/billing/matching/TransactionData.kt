/*
 * Holds the stored "object" field; since object is a Kotlin keyword, PropertyName maps it to
 * transactionObject.
 */
package app.billing.matching

import com.google.firebase.firestore.PropertyName

data class TransactionData(
    @get:PropertyName("object")
    @set:PropertyName("object")
    var transactionObject: TransactionObject? = null
) {
    override fun toString(): String = "Data(transactionObject=" + transactionObject + ")"
}
