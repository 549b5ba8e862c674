package com.ralvalor.sdk.billingkit;

public interface PurchaseListener {

    /**
     * Called on every connection state change, not only once the connection is ready.
     */
    void onReady();

    /**
     * Triggered for each updated purchase.
     *
     * @param sku           Purchased product sku.
     * @param purchaseToken Product purchase token.
     */
    void onPurchaseUpdated(String sku, String purchaseToken, boolean fromHistory);

    void onError(IllegalStateException error);

}
