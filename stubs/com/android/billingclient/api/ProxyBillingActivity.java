// Stand-in for com.android.billingclient.api.ProxyBillingActivity (Play Billing Library; the served 4.0.0 lacks the
// ProductDetails API the code uses).
package com.android.billingclient.api;

import android.app.Activity;

/**
 * Empty here; the library's activity runs the purchase screen.
 */
public class ProxyBillingActivity extends Activity {
}
