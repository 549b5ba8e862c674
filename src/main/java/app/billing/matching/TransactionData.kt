package app.billing.matching

data class TransactionData(
    @get:E7.r("object")
    @set:E7.r("object")
    var transactionObject: TransactionObject? = null
) {
    /**
     * Prints under the label Data, not under this class's name.
     */
    override fun toString(): String = "Data(transactionObject=" + transactionObject + ")"
}
