package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;
import java.util.List;

import app.feed.TypedWrapper;
import app.profile.EventRelay;

/**
 * Joins two async queries; results are delivered only after both done flags are true.
 */
public final class PendingQuery {

    public final BillingManager2 client;
    public boolean inAppDone;
    public boolean subsDone;
    public final ArrayList subsResults;
    public final ArrayList inAppResults;
    public final TypedWrapper subsCallback;
    public final EventRelay inAppCallback;
    public final PurchaseResultCallback resultCallback;
    public final List subsSkus;
    public final List inAppSkus;

    /**
     * Delivers both result lists once the two queries are done.
     */
    public final void notifyIfComplete() {
        // Copies are handed out, so the callback cannot change the stored lists.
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
        this.subsCallback = new TypedWrapper(this, 10);
        this.inAppCallback = new EventRelay(this, 9);
        this.resultCallback = callback;
        this.subsSkus = subsSkus;
        this.inAppSkus = inAppSkus;
        // A side with no skus counts as done from the start. The constructor does not call
        // notifyIfComplete, even when both lists are empty.
        this.subsDone = subsSkus.isEmpty();
        this.inAppDone = inAppSkus.isEmpty();
    }
}
