/*
 * Holds a billing client holder, an activity and billing params, and starts the purchase flow with
 * them when launch is called. The BillingResult from launchBillingFlow is returned unchanged, so
 * the caller reads its response code.
 */
package launch;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;

import client.BillingClientHolder;

/**
 * Launches the store purchase flow of the given params on the activity, once the client is ready.
 */
public final class BillingFlowLauncher {

    public final BillingClientHolder billingClient;
    public final Activity activity;
    public final BillingFlowParams params;

    public BillingFlowLauncher(BillingClientHolder billingClient, Activity activity, BillingFlowParams params) {
        this.billingClient = billingClient;
        this.activity = activity;
        this.params = params;
    }

    public final BillingResult launch() {
        return billingClient.client.launchBillingFlow(activity, params);
    }
}
