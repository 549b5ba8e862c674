/*
 * Holds one string key and value; as a data class, equal when both match.
 */
package shopify.billing

data class MetaField(
    val key: String,
    val value: String
)
