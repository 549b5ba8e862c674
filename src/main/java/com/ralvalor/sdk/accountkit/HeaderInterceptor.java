/*
 * OkHttp interceptor that rewrites each outgoing request before passing it down the chain. The
 * mode is fixed at construction, and source holds either the manager or a user-agent string.
 */
package com.ralvalor.sdk.accountkit;

// Kind 0 adds the current access token; any other kind sets source as the User-Agent.
public final class HeaderInterceptor implements okhttp3.Interceptor {

    public final int kind;
    public final Object source;

    public HeaderInterceptor(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        switch (kind) {
            case 0: {
                AccountKitManager manager = (AccountKitManager) source;
                okhttp3.Response response = null;
                // The credentials are read on every request, so a token replaced by
                // TokenAuthenticator applies to later calls. With no credentials the request goes
                // out unchanged.
                if (manager.credentials != null) {
                    okhttp3.Request request = chain.request();
                    okhttp3.Request.Builder builder = request.newBuilder();
                    // The raw access token is sent as the header value, with no scheme prefix.
                    builder.addHeader("Authorization", manager.credentials.accessToken);
                    response = chain.proceed(builder.build());
                } else {
                    okhttp3.Request request = chain.request();
                    response = chain.proceed(request);
                }
                return response;
            }
            default: {
                okhttp3.Request.Builder builder = chain.request().newBuilder();
                // header replaces any existing User-Agent value instead of adding a second one.
                builder.header("User-Agent", (String) source);
                return chain.proceed(builder.build());
            }
        }
    }
}
