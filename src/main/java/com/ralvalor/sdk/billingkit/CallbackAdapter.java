/*
 * Adapter with several roles, picked by the type of its target and by kind. As a
 * ProductFetcherFactory it builds a ServerPurchaseValidator from a VerifiedPurchaseStore target.
 * As a history callback it fills a shared set of product ids and releases a latch. As a
 * PurchaseResultCallback it either picks one product from two detail lists for a
 * DynamicSeekBarListener, or only counts down a latch.
 */
package com.ralvalor.sdk.billingkit;

import com.android.billingclient.api.PurchaseHistoryRecord;

import app.cache.ItemClickBinder;
import app.inapp.context.DynamicSeekBarListener;
import listeners.ListenerRegistration2;
import okhttp3.OkHttpClient;
import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CallbackAdapter implements ProductFetcherFactory, PurchaseResultCallback {


    /**
     * Each method casts this to its own type, so the target must match the role the adapter is
     * used in.
     */
    public final Object target;
    /**
     * Picks the onPurchaseResult branch: 1 selects a single product, and any other value only
     * releases a latch.
     */
    public final int kind;

    public CallbackAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public ProductFetcher createProductFetcher(VerifiedPurchaseStore tracker) {
        // Converter, key binder and HTTP client come from the store held as target; the store
        // passed in is handed to the validator as its tracker.
        VerifiedPurchaseStore purchaseTracker = (VerifiedPurchaseStore) this.target;
        Object mediaType = ServerPurchaseValidator.JSON_MEDIA_TYPE;
        TransactionValidatorConverter obj = ((BillingModule$InternalGraph) purchaseTracker.graph).getTransactionValidatorConverter();
        ItemClickBinder itemClickBinder = (ItemClickBinder) purchaseTracker.key;
        OkHttpClient httpClient = (OkHttpClient) purchaseTracker.preferences;

        return new ServerPurchaseValidator(itemClickBinder, httpClient, tracker, obj);
    }

    public void onHistoryLoaded(BillingResult billingResponseCode, ArrayList history) {
        ArrayList skus;
        int responseCode = billingResponseCode.getResponseCode();
        ListenerRegistration2 listenerRegistration2 = (ListenerRegistration2) this.target;
        // A failed response or a missing list still leaves an empty id set, and the latch below is
        // counted down in that case too, so a waiter is not left blocked.
        if (responseCode != 0 || history == null) {
            skus = new ArrayList();
        } else {
            skus = new ArrayList();

            Iterator it = history.iterator();
            while (it.hasNext()) {
                PurchaseHistoryRecord purchaseHistoryRecord = (PurchaseHistoryRecord) it.next();
                // One history record can list several products; every one of them is added.
                skus.addAll(purchaseHistoryRecord.getProducts());
            }
        }
        ((Set) listenerRegistration2.first).addAll(skus);
        ((CountDownLatch) listenerRegistration2.second).countDown();
    }

    @Override
    public void onPurchaseResult(ArrayList list, ArrayList list2) {
        switch (kind) {
            case 1: {
                boolean empty = list.isEmpty();
                DynamicSeekBarListener listener = (DynamicSeekBarListener) this.target;
                // A product is picked only when exactly one list holds results; a sku found in
                // both lists or in neither yields null with type 0.
                if ((empty && list2.isEmpty()) || (!list.isEmpty() && !list2.isEmpty())) {
                    listener.onResult(null, 0);
                } else {
                    StoreProductDetails details;
                    int type;
                    if (!list.isEmpty()) {
                        details = (StoreProductDetails) list.get(0);
                        // Only the first element is taken. Type 1 marks the first list and type 2
                        // the second; fed by PendingQuery these are the subscription and in-app
                        // lists, so a sku found only as in-app gives type 2.
                        type = 1;
                    } else {
                        details = (StoreProductDetails) list2.get(0);
                        type = 2;
                    }
                    listener.onResult(details, type);
                }
                return;
            }
            default:
                ((CountDownLatch) this.target).countDown();
                return;
        }
    }
}
