/*
 * Retrofit callback shared by the account calls; kind selects how a reply is handled. For a
 * successful registration or sign-in, it first checks the required fields. It then stores new
 * Credentials on the manager and persists them, sets a new account state and saves the user data,
 * and only then tells the caller's ResultCallback of success. A non-2xx reply passes its HTTP
 * status to onError, while missing fields or a transport failure give -1. Kinds 0 to 3 also report
 * transport failures by operation name through reportError.
 */
package com.ralvalor.sdk.accountkit;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.Map;

import state.ConfigHolder;
import util.EnumNames;

// Kinds: 0 anonymous registration, 1 email registration, 2 email sign-in, 3 password reset;
// any other kind fetches the account state after a successful response.
public final class ResponseCallback implements retrofit2.Callback {

    public final int kind;
    public final AccountKitManager manager;
    public final ResultCallback callback;

    public ResponseCallback(AccountKitManager manager, ResultCallback callback, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void onResponse(retrofit2.Call call, Response resp) {
        switch (kind) {
            case 0: {
                okhttp3.Response r = resp.raw();
                boolean isOkResponse = r.isSuccessful();
                ResultCallback callback = this.callback;
                if (isOkResponse) {
                    AnonymousRegistrationResponse validToken = (AnonymousRegistrationResponse) resp.body();
                    // Anonymous accounts also need the username, because it is persisted below.
                    // The password field is not checked.
                    if (validToken != null && validToken.accessToken != null && validToken.refreshToken != null && validToken.userInstanceId != null && validToken.anonymousUsername != null) {
                        Credentials credentials = new Credentials(validToken.accessToken, validToken.accessTokenExpirationTime, validToken.refreshToken);
                        manager.credentials = credentials;
                        // The credentials are set on the manager first, so HeaderInterceptor
                        // attaches the new token to the next request.
                        manager.saveCredentials(credentials);
                        // A new anonymous state has empty feature lists and the email flag set to
                        // false.
                        manager.setState(new ConfigHolder(AccountType.Anonymous, validToken.userInstanceId, TokenAuthenticator.create(), false));
                        AccountStorage storage = manager.storage;
                        storage.put("user_id", validToken.userInstanceId);
                        storage.put("anonymous_username", validToken.anonymousUsername);
                        // auth_type records the account type through EnumNames.
                        storage.put("auth_type", EnumNames.nameOf(AccountType.Anonymous));
                        manager.saveCredentials(manager.credentials);
                        // This drops any stored features entry, which matches the empty lists in
                        // the new state.
                        storage.remove("features");
                        // Success is reported only after the state and storage are updated, so the
                        // caller can read them straight away.
                        callback.onSuccess();
                        return;
                    }
                    // A 2xx reply that lacks any required field fails with -1 and leaves the
                    // manager's state unchanged.
                    callback.onError(-1);
                } else {
                    int code = r.code();
                    // An HTTP error status reaches the caller unchanged; for example, a 400 reply
                    // calls onError(400).
                    callback.onError(code);
                }
                return;
            }
            case 1: {
                okhttp3.Response r = resp.raw();
                ResultCallback callback = this.callback;
                if (r.isSuccessful()) {
                    RegisterResponse body = (RegisterResponse) resp.body();
                    // Registration needs both tokens and the user id. The expiry is a primitive,
                    // so it stays 0 when the reply omits it.
                    if (body != null && body.accessToken != null && body.refreshToken != null && body.userInstanceId != null) {
                        Credentials credentials = new Credentials(body.accessToken, body.accessTokenExpirationTime, body.refreshToken);
                        manager.credentials = credentials;
                        manager.saveCredentials(credentials);
                        AccountKitManager accountManager = manager;
                        String userId = body.userInstanceId;
                        // A new registration starts as Registered, with empty features and the
                        // email marked unconfirmed (flag false).
                        accountManager.setState(new ConfigHolder(AccountType.Registered, userId, TokenAuthenticator.create(), false));
                        // The user id and the false confirmation flag go to saveUser.
                        AccountKitManager.saveUser(accountManager, body.userInstanceId, false);
                        callback.onSuccess();
                    } else {
                        callback.onError(-1);
                    }
                } else {
                    int code = r.code();
                    callback.onError(code);
                }
                return;
            }
            case 2: {
                okhttp3.Response r = resp.raw();
                ResultCallback callback = this.callback;
                if (r.isSuccessful()) {
                    LoginResponse body = (LoginResponse) resp.body();
                    if (body != null && body.accessToken != null && body.refreshToken != null && body.userInstanceId != null) {
                        ArrayList subscriptions = new ArrayList<>();
                        ArrayList mails = new ArrayList<>();
                        ArrayList phones = new ArrayList<>();
                        // These defaults apply when the reply has no additional data: empty lists
                        // and an unconfirmed email.
                        boolean emailVerified = false;
                        AdditionalData data = body.additionalData;
                        if (data != null) {
                            AccountInfo info = data.emailState;
                            if (info != null) {
                                // Confirmed is the inverse of needToConfirm.
                                emailVerified = !info.needToConfirm;
                            }
                            Map<String, PlatformProducts> dict = data.features;
                            if (dict != null) {
                                // Features come only from the block for the manager's default
                                // package; other packages are ignored.
                                PlatformProducts platformBlock = dict.get(manager.getDefautlPackageName());
                                if (platformBlock != null) {
                                    subscriptions = AccountKitManager.extractFeatures(manager, platformBlock);
                                    mails = AccountKitManager.extractEmails(manager, platformBlock);
                                    phones = AccountKitManager.extractPhones(manager, platformBlock);
                                }
                            }
                        }
                        AccountKitManager accountManager = manager;
                        // The login tokens replace any earlier credentials, anonymous ones
                        // included.
                        Credentials newCredentials = new Credentials(body.accessToken, body.accessTokenExpirationTime, body.refreshToken);
                        accountManager.credentials = newCredentials;
                        accountManager.saveCredentials(accountManager.credentials);
                        
                        TokenAuthenticator authenticator = new TokenAuthenticator(subscriptions, mails, phones);
                        // Unlike registration, login starts with the real feature lists and
                        // confirmation flag taken from the reply.
                        ConfigHolder state = new ConfigHolder(AccountType.Registered, body.userInstanceId, authenticator, emailVerified);
                        accountManager.setState(state);
                        AccountKitManager.saveUser(accountManager, body.userInstanceId, emailVerified);
                        callback.onSuccess();
                    } else {
                        callback.onError(-1);
                    }
                } else {
                    int code = r.code();
                    callback.onError(code);
                }
                return;
            }
            case 3: {
                okhttp3.Response r = resp.raw();
                ResultCallback callback = this.callback;
                if (r.isSuccessful()) {
                    // Password reset reports only the status; there is no body to read.
                    callback.onSuccess();
                } else {
                    int code = r.code();
                    callback.onError(code);
                }
                return;
            }
            default: {
                okhttp3.Response r = resp.raw();
                boolean isSuccessful = r.isSuccessful();
                ResultCallback callback = this.callback;
                if (isSuccessful) {
                    // A 2xx reply starts an account-state fetch, and FeaturesCallback then
                    // completes this callback's caller. Success is therefore reported only after
                    // that fetch and the account load.
                    FeaturesCallback featuresCallback = new FeaturesCallback(this);
                    manager.fetchAccountState(featuresCallback);
                } else {
                    int code = r.code();
                    callback.onError(code);
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call call, Throwable t) {
        // On a transport failure, kinds 0 to 3 log under their operation name, and every kind
        // reports -1.
        switch (kind) {
            case 0: {
                String msg = t.getMessage();
                AccountKitManager.reportError(manager, "registerAnonymousUser", msg);
                callback.onError(-1);
                return;
            }
            case 1: {
                String msg = t.getMessage();
                AccountKitManager.reportError(manager, "registerEmailUser", msg);
                callback.onError(-1);
                return;
            }
            case 2: {
                String msg = t.getMessage();
                AccountKitManager.reportError(manager, "signInEmailUser", msg);
                callback.onError(-1);
                return;
            }
            case 3: {
                String msg = t.getMessage();
                AccountKitManager.reportError(manager, "resetPasswordEmail", msg);
                callback.onError(-1);
                return;
            }
            default: {
                // The default kind reports -1 without logging.
                callback.onError(-1);
            }
        }
    }
}
