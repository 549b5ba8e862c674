package com.ralvalor.sdk.billingkit;

import android.app.Activity;

import app.billing.BillingEventListener;
import app.billing.matching.BillingCallback;

import java.util.List;

/**
 * Google Play billing manager.
 */
public interface BillingManager {

    /**
     * Initialize manager.
     */
    void startConnection();

    /**
     * Fetch product details for all given skus.
     *
     * @param productSkus            list of product skus.
     * @param productDetailsListener listener notified with the fetched details.
     */
    void queryProductDetails(final List productSkus, final ProductDetailsListener productDetailsListener);

    /**
     * In the implementation this throws before initialization and starts with a product details
     * query.
     */
    void launchPurchaseFlow(final Activity activity, final String productId);

    /**
     * Register a listener notified of purchased products and connection changes.
     */
    void addUpdateListener(BillingUpdateListener updateListener);

    /**
     * Remove an update listener.
     */
    void removeUpdateListener(BillingCallback updateListener);


    // =================  INFO APIs
    ManagedProductDetails getCachedProductDetails(String productId);

    /**
     * Returns cached details only; null when the product has no subscription details.
     */
    SubscriptionDetails getProductDetails(String productId);

    /**
     * 1 before startConnection; startConnection moves it to 2.
     */
    int getConnectionState();

    /**
     * The implementation returns a copy, so changing the list leaves the cache untouched.
     */
    List getPurchasedProducts();
    // =================== PUBLIC API

    /**
     * Add a purchase update listener.
     *
     * @param listener Listener to be notified.
     */
    void addPurchaseListener(PurchaseListener listener);

    /**
     * Remove a purchase update listener.
     */
    void removePurchaseListener(BillingEventListener listener);


    /**
     * Request a consume operation of the given purchase token.
     *
     * @param purchaseToken Purchase token to consume.
     * @throws IllegalStateException For unknown tokens.
     */
    void consumePurchase(String purchaseToken, ConsumeListener listener);


}
