package com.ralvalor.sdk.accountkit;

// Kind 0 adds the current access token; any other kind sets source as the User-Agent.
public final class HeaderInterceptor implements qb.t_2 {

    public final int kind;
    public final Object source;

    public HeaderInterceptor(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final qb.E_2 a(vb.f_2 chain) {
        switch (kind) {
            case 0: {
                AccountKitManager manager = (AccountKitManager) source;
                qb.E_2 response = null;
                // With no credentials, the request goes out unchanged.
                if (manager.credentials != null) {
                    qb.A_2 request = chain.e;
                    m5.o_2 builder = request.b();
                    // The header value is the raw access token with no prefix.
                    builder.d("Authorization", manager.credentials.accessToken);
                    response = chain.b(builder.h());
                } else {
                    qb.A_2 request = chain.e;
                    response = chain.b(request);
                }
                return response;
            }
            default: {
                m5.o_2 builder = chain.e.b();
                // Cast assumes source is a String for every non-zero kind.
                builder.A("User-Agent", (String) source);
                return chain.b(builder.h());
            }
        }
    }
}
