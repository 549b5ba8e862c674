package app.billing.matching

data class OriginalJsonObject2(
    @get:E7.r("data")
    @set:E7.r("data")
    var data: TransactionData? = null
) {
    /**
     * Prints under the label OriginalJSONObject, not under this class's name.
     */
    override fun toString(): String = "OriginalJSONObject(data=" + data + ")"
}
