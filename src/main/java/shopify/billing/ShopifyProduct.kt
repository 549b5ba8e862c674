/*
 * Describes a product by id, title and product type.
 */
package shopify.billing

data class ShopifyProduct(
    val id: String,
    val title: String,
    val productType: ProductType
)
