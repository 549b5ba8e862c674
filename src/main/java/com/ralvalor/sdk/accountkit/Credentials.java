/*
 * Immutable pair of tokens plus the access-token expiry, with value equality: two instances are
 * equal when both tokens and the expiry match.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Objects;

public final class Credentials {

    public final String accessToken;
    public final String refreshToken;
    public final long expirationTime;

    public Credentials(String accessToken, long expirationTime, String refreshToken) {
        // Both tokens are required, and a null throws before any field is set. The expiry is not
        // checked, so 0 or a negative value is accepted.
        java.util.Objects.requireNonNull(accessToken);
        java.util.Objects.requireNonNull(refreshToken);

        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expirationTime = expirationTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Credentials that = (Credentials) obj;
        return accessToken.equals(that.accessToken) && refreshToken.equals(that.refreshToken) && expirationTime == that.expirationTime;
    }

    @Override
    public final int hashCode() {
        // The expiry is boxed so that Objects.hash receives it as an Object argument.
        Long expires = expirationTime;
        return Objects.hash(accessToken, refreshToken, expires);
    }
}
