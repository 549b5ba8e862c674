/*
 * Receives the two result lists of one product details query, as raw lists.
 */
package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;

/**
 * Receives the subscription and in-app results of a product details query.
 */
public interface PurchaseResultCallback {

    void onPurchaseResult(ArrayList list, ArrayList list2);
}
