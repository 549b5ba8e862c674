/*
 * OkHttp Authenticator that refreshes the access token synchronously when a challenge arrives and
 * retries the request with the new token. client supplies the current credentials and api makes
 * the refresh call. The list constructor stores three unmodifiable lists in the same three fields.
 * api is assigned after construction, and no refresh happens until it is set.
 */
package com.ralvalor.sdk.accountkit;

import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Besides refreshing tokens, this class also holds three feature lists (see the list constructor).
public final class TokenAuthenticator implements okhttp3.Authenticator {

    public final Object client;
    public final Object featuresCallback;
    public Object api;

    public TokenAuthenticator(AccountClient client, FeaturesCallback featuresCallback) {
        // client is required. featuresCallback is not checked, yet a successful refresh reads the
        // manager from it, so it must be a FeaturesCallback that holds the manager.
        java.util.Objects.requireNonNull(client);
        this.client = client;
        this.featuresCallback = featuresCallback;
    }

    public static TokenAuthenticator create() {
        // Empty feature lists, used for new anonymous and registered states.
        return new TokenAuthenticator(new ArrayList(), new ArrayList(), new ArrayList());
    }

    public TokenAuthenticator(ArrayList client, List featuresCallback, List api) {
        java.util.Objects.requireNonNull(featuresCallback);
        java.util.Objects.requireNonNull(api);
        // unmodifiableList makes the stored views read-only, but they still reflect later changes
        // to the lists passed in.
        this.client = Collections.unmodifiableList(client);
        this.featuresCallback = Collections.unmodifiableList(featuresCallback);
        this.api = Collections.unmodifiableList(api);
    }

    // Refreshes the access token and repeats the request with the new one.
    @Override
    public okhttp3.Request authenticate(okhttp3.Route route, okhttp3.Response response) throws IOException {
        // Returning null means no retry. That happens when the failed request carried no token,
        // when there are no credentials, or while api is unset.
        if (response.request().header("Authorization") == null || ((AccountClient) client).getCredentials() == null || (AccountApi) api == null) {
            return null;
        }
        // Locking on this instance makes concurrent challenges refresh one at a time instead of in
        // parallel.
        synchronized (this) {
            AccountApi accountApi = (AccountApi) api;
            String refreshToken = ((AccountClient) client).getCredentials().refreshToken;
            // execute blocks this OkHttp thread until the refresh reply arrives; an IOException
            // passes on to the failed call.
            Response resp = accountApi.refreshToken(new RefreshTokenRequest(refreshToken)).execute();
            if (resp.raw().isSuccessful()) {
                AccessTokenResponse body = (AccessTokenResponse) resp.body();
                if (body != null && body.accessToken != null) {
                    FeaturesCallback callback = (FeaturesCallback) featuresCallback;
                    String newAccessToken = body.accessToken;
                    // The refresh reply carries no refresh token, so the existing one is kept.
                    String oldRefreshToken = ((AccountClient) client).getCredentials().refreshToken;
                    long newExpiration = body.accessTokenExpirationTime;
                    Credentials newCredentials = new Credentials(newAccessToken, newExpiration, oldRefreshToken);
                    AccountKitManager manager = (AccountKitManager) callback.manager;
                    // Updating the manager's credentials also changes the token HeaderInterceptor
                    // adds to later requests.
                    manager.credentials = newCredentials;
                    manager.saveCredentials(newCredentials);
                    okhttp3.Request.Builder builder = response.request().newBuilder();
                    // client.getCredentials() is expected to return the credentials just stored on
                    // the manager.
                    builder.header("Authorization", ((AccountClient) client).getCredentials().accessToken);
                    return builder.build();
                }
            }
            // A failed refresh or a missing token returns null, and the original 401 reaches the
            // caller.
            return null;
        }
    }
}
