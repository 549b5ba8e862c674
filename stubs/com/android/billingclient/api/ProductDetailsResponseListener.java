// Stand-in for com.android.billingclient.api.ProductDetailsResponseListener (Play Billing Library; the served 4.0.0 lacks the
// ProductDetails API the code uses).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
