/*
 * Describes one order with financial status, optional cancel reason and product id, and
 * metafields.
 */
package shopify.billing

data class Purchase(
    val id: String,
    val cancelReason: String?,
    val financialStatus: FinancialStatus,
    val productName: String,
    val productId: String?,
    val metaFields: List<MetaField>
)
