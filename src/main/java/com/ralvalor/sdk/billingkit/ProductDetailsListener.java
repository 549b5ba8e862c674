package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;

/**
 * Both lists are raw ArrayLists; callers cast their elements themselves.
 */
public interface ProductDetailsListener {

    /**
     * Triggered when the fetch is complete.
     */
    void onProductDetails(ArrayList productDetails, ArrayList unknownProducts);

    /**
     * Triggered when the fetch fails to happen.
     */
    void onFailure();

}
