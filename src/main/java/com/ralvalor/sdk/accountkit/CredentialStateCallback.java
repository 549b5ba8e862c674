/*
 * Handles the reply to the account-state request and reports the result to an
 * AccountStateListener. A 2xx reply with a body updates the manager's state. Any provider
 * credential or non-blank email promotes the account to Registered and persists the user;
 * otherwise only the email-confirmed flag changes. An empty body, an error status or a transport
 * failure all end in onAccountUnavailable.
 */
package com.ralvalor.sdk.accountkit;

import retrofit2.Response;

import java.util.List;

import state.ConfigHolder;

public final class CredentialStateCallback implements retrofit2.Callback {

    public final AccountKitManager manager;
    public final AccountStateListener listener;

    public CredentialStateCallback(AccountKitManager manager, AccountStateListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onResponse(retrofit2.Call call, Response resp) {
        okhttp3.Response r = resp.raw();
        boolean isOk = r.isSuccessful();
        AccountStateListener listener = this.listener;
        if (isOk) {
            AccountInfo info = (AccountInfo) resp.body();
            if (info == null) {
                listener.onAccountUnavailable();
                return;
            }
            // needToConfirm is true while the email is unconfirmed, so the stored flag is its
            // inverse.
            boolean isValidated = !info.needToConfirm;
            List<AccountInfo.ProviderCredential> credentials = info.providerCredentials;
            boolean noCreds = credentials == null || credentials.isEmpty();
            String email = info.email;
            // An email made only of spaces counts as absent: "  " trims to "".
            boolean noEmail = email == null || "".equals(email.trim());
            
            if (!noCreds || !noEmail) {
                // The user id and authenticator carry over from the current state; only the type
                // and the flag change.
                manager.setState(new ConfigHolder(AccountType.Registered, (String) manager.state.second, (TokenAuthenticator) manager.state.third, isValidated));
                AccountKitManager.saveUser(manager, (String) manager.state.second, isValidated);
            } else {
                manager.setState(new ConfigHolder((AccountType) manager.state.first, (String) manager.state.second, (TokenAuthenticator) manager.state.third, isValidated));
            }
            // manager.state is read after the update above, so the listener receives the new type.
            listener.onAccountState((AccountType) manager.state.first);
        } else {
            int code = r.code();
            listener.onAccountUnavailable();
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        String msg = t.getMessage();
        AccountKitManager.reportError(manager, "getMyCredentialAccountState", msg);
        listener.onAccountUnavailable();
    }
}
