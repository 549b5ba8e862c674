package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;

/**
 * Untyped lists; BillingManagerImpl passes PurchaseInfo items and merges the returned lists.
 */
public interface ProductFetcher {

    /**
     * Fetch product details for all given handles.
     *
     * @param handles list of product handles
     */
    ArrayList fetchProducts(ArrayList handles);

}
