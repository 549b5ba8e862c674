package shopify.billing

/**
 * Pairs a purchase with its product so payment state and product data travel together.
 */
data class ShopifyExtendedOrder(
    val purchase: Purchase,
    val product: ShopifyProduct,
) {
    // A literal "null" string also counts as no cancel reason.
    val isPaidAndNotCancelled: Boolean
        get() = purchase.financialStatus == FinancialStatus.PAID &&
                (purchase.cancelReason == null || purchase.cancelReason == "null")
}
