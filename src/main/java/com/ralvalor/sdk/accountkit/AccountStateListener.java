/*
 * Receives the result of an account-state fetch: the resulting AccountType, or notice that no
 * state could be read.
 */
package com.ralvalor.sdk.accountkit;

public interface AccountStateListener {

    void onAccountState(AccountType state);

    void onAccountUnavailable();
}
