/*
 * Immutable record of a transaction id, an expiry time in milliseconds and a product name,
 * compared by value.
 */
package app.billing.matching

/**
 *
 * @param [transactionId] The transaction id
 * @param [expireTimestampInMilli] The expire date in milli seconds
 *
 */
class FirebaseTransaction(
    id: String,
    expiration: Long,
    productName: String,
) {
    val transactionId: String = id
    val expireTimestampInMilli: Long = expiration
    val type: String = productName

    /**
     * Two instances are equal only when all three fields match, so they can serve as map keys or
     * be de-duplicated in sets.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirebaseTransaction) return false

        if (transactionId != other.transactionId) return false
        if (expireTimestampInMilli != other.expireTimestampInMilli) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, using the factor 31, so equal instances
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = transactionId.hashCode()
        result = 31 * result + expireTimestampInMilli.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "FirebaseTransaction(transactionId=$transactionId, expireTimestampInMilli=$expireTimestampInMilli, type=$type)"
    }


}
