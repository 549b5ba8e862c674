/*
 * Immutable key wrapping one string; two keys are equal when they are of the same class and hold
 * equal strings.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Objects;

/**
 * A unique key to identify an account.
 */
public final class AccountKey {
    public final String value;

    public AccountKey(String key) {
        this.value = key;
    }


    @Override
    public final boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass() && value.equals(((AccountKey) o).value));
    }

    @Override
    public final int hashCode() {
        // The value is hashed together with a fixed true, so equal keys still hash alike.
        return Objects.hash(value ,true);
    }
}
