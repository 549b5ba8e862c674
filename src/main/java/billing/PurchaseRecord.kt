/*
 * Plain holder pairing a status code with a SKU and a purchase token.
 */
package billing

class PurchaseRecord(
    val statusCode: Int,
    val sku: String,
    val purchaseToken: String)
