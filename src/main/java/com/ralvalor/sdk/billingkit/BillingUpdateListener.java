package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;

/**
 * The dispatch methods in BillingManagerImpl deliver both callbacks on the main thread.
 */
public abstract class BillingUpdateListener {

    /**
     * Callback invoked with the current purchased products.
     */
    public abstract void onPurchasesUpdated(ArrayList purchasedProducts);

    /**
     * Called when the connection to the store changes.
     */
    public abstract void onConnectionChanged(boolean connected);

}
