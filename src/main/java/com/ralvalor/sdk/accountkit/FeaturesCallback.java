/*
 * The class plays one of two roles, set at construction. As an AccountStateListener, created by
 * the default kind of ResponseCallback, it waits for the account to load and then completes that
 * ResponseCallback's caller. As a Retrofit callback holding the manager, it turns the features
 * reply into three lists for the current package, puts them into a new state built from the
 * existing one, and then drains the manager's pending callbacks.
 */
package com.ralvalor.sdk.accountkit;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import state.ConfigHolder;

// As an account state listener, manager holds a ResponseCallback; as a request callback, an AccountKitManager.
public final class FeaturesCallback implements retrofit2.Callback, AccountStateListener {

    public final Object manager;

    public FeaturesCallback(Object manager) {
        this.manager = manager;
    }

    @Override
    public void onAccountState(AccountType accountType) {
        ResponseCallback manager2 = (ResponseCallback) this.manager;
        // Once the state is known it waits for the account to load. ForwardingCallback kind 0
        // relays that result to the original callback.
        manager2.manager.whenAccountLoaded(new ForwardingCallback(this, 0));
    }

    @Override
    public void onAccountUnavailable() {
        ResponseCallback manager2 = (ResponseCallback) this.manager;
        // -1 reports that the state is unavailable, without an HTTP status.
        manager2.callback.onError(-1);
    }

    @Override
    public void onResponse(retrofit2.Call call, Response resp) {
        okhttp3.Response r = resp.raw();
        boolean isOK = r.isSuccessful();
        AccountKitManager manager = (AccountKitManager) this.manager;
        if (isOK) {
            Map<String, PlatformProducts> features = (Map) resp.body();
            if (features == null) {
                // A 2xx reply without a body passes -1 to notifyCallbacks.
                AccountKitManager.notifyCallbacks(manager, -1);
                return;
            }
            // Only the block for the manager's default package is used; other packages in the map
            // are ignored.
            PlatformProducts platformFeatures = (PlatformProducts) features.get(manager.getDefautlPackageName());
            ArrayList subscriptions = new ArrayList<>();
            ArrayList mails = new ArrayList<>();
            ArrayList phones = new ArrayList<>();
            if (platformFeatures != null) {
                subscriptions = AccountKitManager.extractFeatures(manager, platformFeatures);
                mails = AccountKitManager.extractEmails(manager, platformFeatures);
                phones = AccountKitManager.extractPhones(manager, platformFeatures);
            } else {
                // With no block for this package, an empty list is saved and the new state gets
                // three empty lists.
                manager.saveFeatures(new ArrayList<>());
            }
            ConfigHolder state = manager.state;
            AccountType stateType = (AccountType) state.first;
            boolean stateValid = state.flag;
            String stateName = (String) state.second;
            // The type, id and flag are kept; only the feature lists are replaced.
            TokenAuthenticator authenticator = new TokenAuthenticator(subscriptions, mails, phones);
            manager.setState(new ConfigHolder(stateType, stateName, authenticator, stateValid));
            
            // The queue is copied and cleared before anyone is notified, so a callback that queues
            // another request lands in a fresh queue and not in this loop.
            List<ResultCallback> callbacks = new ArrayList<>(manager.pendingCallbacks);
            manager.pendingCallbacks.clear();
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onSuccess();
            }
        } else {
            // An error status passes its HTTP code to notifyCallbacks.
            AccountKitManager.notifyCallbacks(manager, r.code());
        }
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable t) {
        String msg = t.getMessage();
        AccountKitManager manager = (AccountKitManager) this.manager;
        AccountKitManager.reportError(manager, "getFeatures", msg);
        AccountKitManager.notifyCallbacks(manager, -1);
    }
}
