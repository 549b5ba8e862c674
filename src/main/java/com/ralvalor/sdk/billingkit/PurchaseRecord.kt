package com.ralvalor.sdk.billingkit

/**
 * A store purchase after server validation; verified is false when the server found it inactive.
 */
class PurchaseRecord(
    @JvmField val productId: String,
    @JvmField val quantity: Int,
    @JvmField val purchaseToken: String,
    @JvmField val verified: Boolean,
) {
    val sku: String get() = productId
    val token: String get() = purchaseToken
    val active: Boolean get() = verified
}
