/*
 * The account can be absent, an anonymous device account, or a registered account.
 */
package com.ralvalor.sdk.accountkit;

public enum AccountType {
    None,
    Anonymous,
    Registered;

    AccountType() {
    }
}
