/*
 * Joins two asynchronous product-detail queries, one for subscriptions and one for in-app
 * products, into one callback. The constructor marks a side done at once when its sku list is
 * empty, so only sides that are queried are waited on. Each store listener routes to onDetails,
 * which stores results, sets its side's flag and asks notifyIfComplete to deliver. Delivery
 * happens once both flags are set, subscription results first.
 */
package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;
import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;

public final class PendingQuery {

    public final BillingManager2 client;
    /**
     * Per-side completion flags, changed under this object's lock inside onDetails.
     */
    public boolean inAppDone;
    public boolean subsDone;
    public final ArrayList subsResults;
    public final ArrayList inAppResults;
    /**
     * Listeners handed to the two store queries; each one only tags its result with its side
     * before calling onDetails.
     */
    public final ProductDetailsResponseListener subsCallback;
    public final ProductDetailsResponseListener inAppCallback;
    public final PurchaseResultCallback resultCallback;
    public final List subsSkus;
    public final List inAppSkus;

    /**
     * Delivers both result lists once the two queries are done.
     */
    /**
     * Keeps the details of one query, under the caller's skus, and delivers once both are done. A
     * failed query counts as done with no details.
     */
    public final synchronized void onDetails(BillingResult billingResult, List productDetailsList, boolean subs) {
        // Results are kept only on response code 0 with a non-null list; the side is marked done
        // either way, so one failed query does not hold back delivery of the other side's results.
        if (billingResult.getResponseCode() == 0 && productDetailsList != null) {
            ArrayList details = BillingManager2.toStoreProductDetails(subs ? this.subsSkus : this.inAppSkus, new ArrayList(productDetailsList));
            (subs ? this.subsResults : this.inAppResults).addAll(details);
        }
        if (subs) {
            this.subsDone = true;
        } else {
            this.inAppDone = true;
        }
        notifyIfComplete();
    }

    /**
     * onDetails calls this while holding the lock. Copies are passed, so the callback gets lists
     * apart from the ones this query fills; subscriptions go first and in-app second, the order
     * CallbackAdapter kind 1 reads as types 1 and 2.
     */
    public final void notifyIfComplete() {
        if (this.inAppDone) {
            if (this.subsDone) {
                ArrayList subs = new ArrayList(this.subsResults);
                ArrayList inApp = new ArrayList(this.inAppResults);
                this.resultCallback.onPurchaseResult(subs, inApp);
            }
        }
    }

    public PendingQuery(BillingManager2 billingManager, List subsSkus, List inAppSkus, PurchaseResultCallback callback) {
        this.client = billingManager;
        this.inAppDone = false;
        this.subsDone = false;
        this.subsResults = new ArrayList();
        this.inAppResults = new ArrayList();
        this.subsCallback = (billingResult, productDetailsList) -> onDetails(billingResult, productDetailsList, true);
        this.inAppCallback = (billingResult, productDetailsList) -> onDetails(billingResult, productDetailsList, false);
        this.resultCallback = callback;
        this.subsSkus = subsSkus;
        this.inAppSkus = inAppSkus;
        // These override the false set above: a side with no skus is never queried, so it counts
        // as done at once; with subscription skus [] and in-app skus [x], only the in-app callback
        // is waited for.
        this.subsDone = subsSkus.isEmpty();
        this.inAppDone = inAppSkus.isEmpty();
    }
}
