/*
 * The store-facing operations: starting a purchase of one SKU, and querying details for
 * subscription and in-app SKU lists at once.
 */
package com.ralvalor.sdk.billingkit;

import android.app.Activity;

import java.util.List;

/**
 * The store side of the billing manager: product queries and purchase flows of one store.
 */
public interface StoreBillingManager {

    void launchPurchaseFlow(Activity activity, int productType, String sku);

    void queryProductDetails(List<String> subsSkus, List<String> inAppSkus, PurchaseResultCallback callback);
}
