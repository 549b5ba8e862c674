/*
 * Public contract of the account client. It exposes the current credentials and account state, and
 * it starts asynchronous work (account-state fetch, feature loading, purchase validation, email
 * registration, sign-in and password reset) that reports back through ResultCallback or
 * AccountStateListener.
 */
package com.ralvalor.sdk.accountkit;

import purchases.PurchaseCallback;
import state.ConfigHolder;

public interface AccountClient {

    /**
     * TokenAuthenticator treats a null result as having no session.
     */
    Credentials getCredentials();

    ConfigHolder getAccountState();

    void fetchAccountState(AccountStateListener callback);

    void whenAccountLoaded(ResultCallback callback);

    void whenInitialized(ResultCallback callback);

    void getFeatures(String packageName, ResultCallback callback);

    void subscribePurchases(PurchaseCallback callback);

    void validatePurchase(String productId, int purchaseType, String token, ResultCallback callback);

    void registerWithEmail(String email, String password, Boolean acceptTerms, ResultCallback callback);

    void signInWithEmail(String email, String password, Boolean acceptTerms, ResultCallback callback);

    void sendPasswordReset(String appKey, String email, ResultCallback callback);
}
