/*
 * Holds price data for a managed product, and convert builds one from StoreProductDetails through
 * AppUtils.toManagedProduct. hashCode mixes the same four properties that the generated equals
 * compares, so equal instances hash alike.
 */
package com.ralvalor.sdk.billingkit

import app.util.AppUtils

/**
 * Data model of pricing info for a managed product.
 */
data class ManagedProductDetails constructor(val price: Float, val sku: String, val priceAndCurrency: String, val currencyCode: String) {

    override fun hashCode(): Int {
        var result = sku.hashCode()
        result = 31 * result + priceAndCurrency.hashCode()
        result = 31 * result + currencyCode.hashCode()
        return 31 * result + price.hashCode()
    }

    override fun toString(): String =
        "ManagedProductDetails(sku=$sku, priceAndCurrency=$priceAndCurrency, currencyCode=$currencyCode, price=$price)"

    companion object {
        @JvmStatic
        fun convert(storeProductDetails: StoreProductDetails): ManagedProductDetails = AppUtils.toManagedProduct(storeProductDetails)
    }
}
