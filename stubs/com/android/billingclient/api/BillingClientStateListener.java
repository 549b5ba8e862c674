// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing Library; the served 4.0.0 lacks the
// ProductDetails API the code uses).
package com.android.billingclient.api;

import java.util.List;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
