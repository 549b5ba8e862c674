/*
 * Holds one account's state as immutable fields.
 */
package state;

import com.ralvalor.sdk.accountkit.AccountType;
import com.ralvalor.sdk.accountkit.TokenAuthenticator;

/**
 * Account state of the account kit: first the AccountType, second the user id, third the
 * entitlements (TokenAuthenticator in list form), flag whether the mail is verified.
 */
public final class ConfigHolder {

    /**
     * The first three fields are typed Object, so readers must cast them; both getters cast first
     * to AccountType and return the same value.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final boolean flag;

    public ConfigHolder(AccountType type, String userId, TokenAuthenticator entitlements, boolean mailVerified) {
        this.first = type;
        this.second = userId;
        this.third = entitlements;
        this.flag = mailVerified;
    }

    public AccountType getType() {
        return (AccountType) first;
    }

    public AccountType getAccountType() {
        return (AccountType) first;
    }
}
