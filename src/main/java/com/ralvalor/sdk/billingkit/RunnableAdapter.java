/*
 * Runnable with two roles picked by kind. Kind 0 launches a BillingFlowLauncher. Any other kind
 * starts the store queries of a PendingQuery: one for its subscription skus and one for its in-app
 * skus, each only when that list is non-empty. The answers go to the PendingQuery's listeners,
 * which deliver once both sides are done.
 */
package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;
import java.util.Iterator;

import com.android.billingclient.api.QueryProductDetailsParams;
import launch.BillingFlowLauncher;

public final class RunnableAdapter implements Runnable {


    public final Object target;
    public final int kind;

    public RunnableAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // Kind and target must be set as a pair: kind 0 expects a BillingFlowLauncher, and every
        // other kind expects a PendingQuery.
        switch (kind) {
            case 0:
                ((BillingFlowLauncher) this.target).launch();
                return;
            default:
                PendingQuery pendingQuery = (PendingQuery) this.target;
                boolean isEmpty = pendingQuery.subsSkus.isEmpty();
                BillingManager2 billingManager = pendingQuery.client;
                // Skipping an empty side needs no callback, since PendingQuery already marked that
                // side done when it was built.
                if (!isEmpty) {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = pendingQuery.subsSkus.iterator();
                    while (it.hasNext()) {
                        // Subscription skus may carry an offer token after "|", which is left out
                        // of the query, while in-app skus are used as given.
                        String str = (String) it.next();
                        int bar = str.indexOf('|');
                        // The product id is the text before the first bar: "gold|promo" is queried
                        // as "gold" with type subs, and a sku with no bar is used whole.
                        arrayList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(bar < 0 ? str : str.substring(0, bar))
                                .setProductType("subs")
                                .build());
                    }
                    QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(arrayList).build();
                    billingManager.billingClient.client.queryProductDetailsAsync(productDetailsParams, pendingQuery.subsCallback);
                }
                // In-app skus are sent whole with type inapp. The two queries start back to back
                // and may answer in either order, which PendingQuery's per-side flags absorb.
                if (!pendingQuery.inAppSkus.isEmpty()) {
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it2 = pendingQuery.inAppSkus.iterator();
                    while (it2.hasNext()) {
                        String str2 = (String) it2.next();
                        arrayList2.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(str2)
                                .setProductType("inapp")
                                .build());
                    }
                    QueryProductDetailsParams inAppParams = QueryProductDetailsParams.newBuilder().setProductList(arrayList2).build();
                    billingManager.billingClient.client.queryProductDetailsAsync(inAppParams, pendingQuery.inAppCallback);
                    return;
                }
                return;
        }
    }
}
