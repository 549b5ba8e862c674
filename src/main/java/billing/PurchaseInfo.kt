/*
 * Holds one purchase's SKU, quantity, token and acknowledgement flag, with value equality over all
 * four fields.
 */
package billing

import java.util.Objects

class PurchaseInfo(
    val sku: String,
    val quantity: Int,
    val token: String,
    @JvmField val acknowledged: Boolean)
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || PurchaseInfo::class.java != other.javaClass) return false
        val that = other as PurchaseInfo
        return if (sku != that.sku) {
            false
        } else if (token != that.token) {
            false
        } else if (acknowledged != that.acknowledged) {
            false
        } else {
            quantity == that.quantity
        }
    }

    /**
     * The hash leaves out quantity, which stays consistent with equals. Objects that are equal on
     * all four fields share sku, token and acknowledged, so their hashes match.
     */
    override fun hashCode(): Int {
        val values = arrayOfNulls<Any>(3)
        values[0] = sku
        values[1] = token
        values[2] = acknowledged
        return Objects.hash(*values)
    }
}
