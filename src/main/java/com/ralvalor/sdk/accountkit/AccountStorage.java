/*
 * The constructor decides which of two roles an instance plays. Built with a Context, it wraps a
 * private SharedPreferences file for string values and builds a Moshi adapter for
 * FeatureEntitlement. Built with a manager and a StoreValidationRequest, it is the Retrofit
 * callback for one purchase validation and resolves the callbacks the manager queued under that
 * request. The two untyped fields hold different objects in each role, so put and remove only work
 * on the storage instance, and onResponse and onFailure only work on the callback instance.
 */
package com.ralvalor.sdk.accountkit;

import retrofit2.Response;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

// As a purchase validation callback, preferences holds the request and adapter the manager.
public final class AccountStorage implements retrofit2.Callback {

    public final Object preferences;
    public final Object adapter;

    public void remove(String key) {
        ((SharedPreferences) preferences).edit().remove(key).apply();
    }

    public AccountStorage(Context context) {
        preferences = context.getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE);
        com.squareup.moshi.Moshi.Builder wiring = new com.squareup.moshi.Moshi.Builder();
        adapter = wiring.build().adapter(FeatureEntitlement.class);
    }

    public void put(String key, String value) {
        // A null value throws NullPointerException before anything is written.
        java.util.Objects.requireNonNull(value);
        SharedPreferences.Editor editor = ((SharedPreferences) preferences).edit();
        editor.putString(key, value);
        // apply writes to disk asynchronously, but later reads in memory already see the new
        // value.
        editor.apply();
    }

    @Override
    public void onResponse(retrofit2.Call call, Response resp) {
        okhttp3.Response r = resp.raw();
        if (r.isSuccessful()) {
            StoreValidationRequest request = (StoreValidationRequest) preferences;
            AccountKitManager manager = (AccountKitManager) adapter;
            // Taking the list out of the map fires each queued callback once. A request with no
            // queue is ignored. StoreValidationRequest's value equality lets an equal but separate
            // request object find the entry.
            List<ResultCallback> callbacks = (List) manager.pendingPurchaseCallbacks.remove(request);
            if (callbacks != null) {
                for (int i = 0; i < callbacks.size(); i++) {
                    callbacks.get(i).onSuccess();
                }
            }
        } else {
            int code = r.code();
            StoreValidationRequest request = (StoreValidationRequest) preferences;
            AccountKitManager manager = (AccountKitManager) adapter;
            // A non-2xx reply passes its HTTP status to notifyPendingPurchase for this request.
            AccountKitManager.notifyPendingPurchase(manager, request, code);
        }
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable t) {
        String msg = t.getMessage();
        AccountKitManager manager = (AccountKitManager) adapter;
        AccountKitManager.reportError(manager, "validatePurchase", msg);
        // -1 marks a transport failure rather than an HTTP status, the same convention the other
        // callbacks use.
        AccountKitManager.notifyPendingPurchase(manager, (StoreValidationRequest) preferences, -1);
    }

    public AccountStorage(AccountKitManager manager, StoreValidationRequest request) {
        this.adapter = manager;
        this.preferences = request;
    }
}
