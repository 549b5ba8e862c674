package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;
import java.util.Iterator;

import app.addon.MultiTypeDelegate;
import app.horizontal.WorkDatabaseMigration;
import launch.BillingFlowLauncher;
import playbilling.ProductSpecBuilder;
import app.tint.resources.ViewUtils;

/**
 * Kind 0 launches a billing flow. Any other kind runs a PendingQuery, which issues up to two async
 * product detail queries.
 */
public final class RunnableAdapter implements Runnable {


    public final Object target;
    public final int kind;

    public RunnableAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((BillingFlowLauncher) this.target).launch();
                return;
            default:
                PendingQuery pendingQuery = (PendingQuery) this.target;
                boolean isEmpty = pendingQuery.subsSkus.isEmpty();
                BillingManager2 billingManager = pendingQuery.client;
                // An empty sku list sends no query; PendingQuery marks that side done at
                // construction.
                if (!isEmpty) {
                    ArrayList arrayList = new ArrayList();
                    Iterator it = pendingQuery.subsSkus.iterator();
                    while (it.hasNext()) {
                        // Subscription skus go through toSkuName first, while in-app skus are used
                        // as given.
                        String str = ViewUtils.toSkuName((String) it.next());
                        ProductSpecBuilder productBuilder = new ProductSpecBuilder();
                        productBuilder.productId = str;
                        productBuilder.productType = "subs";
                        arrayList.add(productBuilder.build());
                    }
                    // Both queries start without waiting, so their callbacks may arrive in either
                    // order.
                    WorkDatabaseMigration workDatabaseMigration = new WorkDatabaseMigration(11);
                    workDatabaseMigration.setProducts(arrayList);
                    MultiTypeDelegate productDetailsParams = new MultiTypeDelegate(workDatabaseMigration);
                    billingManager.billingClient.queryProductDetailsAsync(productDetailsParams, pendingQuery.inAppCallback);
                }
                if (!pendingQuery.inAppSkus.isEmpty()) {
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it2 = pendingQuery.inAppSkus.iterator();
                    while (it2.hasNext()) {
                        String str2 = (String) it2.next();
                        ProductSpecBuilder productBuilder2 = new ProductSpecBuilder();
                        productBuilder2.productId = str2;
                        productBuilder2.productType = "inapp";
                        arrayList2.add(productBuilder2.build());
                    }
                    WorkDatabaseMigration workDatabaseMigration2 = new WorkDatabaseMigration(11);
                    workDatabaseMigration2.setProducts(arrayList2);
                    MultiTypeDelegate inAppParams = new MultiTypeDelegate(workDatabaseMigration2);
                    billingManager.billingClient.queryProductDetailsAsync(inAppParams, pendingQuery.subsCallback);
                    return;
                }
                return;
        }
    }
}
