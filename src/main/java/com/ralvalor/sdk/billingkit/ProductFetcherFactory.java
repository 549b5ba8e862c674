/*
 * Creates a ProductFetcher bound to the given VerifiedPurchaseStore.
 */
package com.ralvalor.sdk.billingkit;

public interface ProductFetcherFactory {

    ProductFetcher createProductFetcher(VerifiedPurchaseStore verifiedPurchaseStore);

}
