// Stand-in for com.android.billingclient.api.BillingTestHook (Play Billing Library; the served 4.0.0 lacks the
// ProductDetails API the code uses).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not part of the library: the only way to give the stand-in client a product, an owned purchase or
 * the outcome of a purchase flow. Only tests call it; without it every answer is unpaid.
 */
public final class BillingTestHook {
    private static final List<ProductDetails> productDetails = new ArrayList<>();
    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    private static final Map<String, Purchase> flowPurchases = new HashMap<>();

    private BillingTestHook() {
    }

    public static synchronized void addProductDetails(ProductDetails details) {
        productDetails.add(details);
    }

    /** An owned purchase of the given product type ("inapp" or "subs"). */
    public static synchronized void addPurchase(String productType, Purchase purchase) {
        ownedPurchases.computeIfAbsent(productType, key -> new ArrayList<>()).add(purchase);
    }

    /** The purchase the next purchase flow for productId completes with, instead of the user cancelling. */
    public static synchronized void setFlowPurchase(String productId, Purchase purchase) {
        flowPurchases.put(productId, purchase);
    }

    public static synchronized void reset() {
        productDetails.clear();
        ownedPurchases.clear();
        flowPurchases.clear();
    }

    /** Whether an owned purchase of productId has purchaseToken (read by the validation server stand-in). */
    public static synchronized boolean holds(String productId, String purchaseToken) {
        for (List<Purchase> owned : ownedPurchases.values()) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken) && purchase.getProducts().contains(productId)) {
                    return true;
                }
            }
        }
        return false;
    }

    static synchronized List<ProductDetails> productDetails() {
        return new ArrayList<>(productDetails);
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> owned = ownedPurchases.get(productType);
        return owned == null ? new ArrayList<>() : new ArrayList<>(owned);
    }

    static synchronized Purchase takeFlowPurchase(String productId) {
        return flowPurchases.remove(productId);
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        for (List<Purchase> owned : ownedPurchases.values()) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        owned.set(i, new Purchase(json.toString(), purchase.getSignature()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (List<Purchase> owned : ownedPurchases.values()) {
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i).getPurchaseToken().equals(purchaseToken)) {
                    owned.remove(i);
                    return true;
                }
            }
        }
        return false;
    }
}
