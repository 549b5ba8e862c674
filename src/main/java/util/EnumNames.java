/*
 * Maps an account type to the name stored for it: Anonymous to anonymous, Registered to email,
 * every other type to none.
 */
package util;

import com.ralvalor.sdk.accountkit.AccountType;

/**
 * Stored auth_type names of the account types, as AccountKitManager reads them back.
 */
public final class EnumNames {

    private EnumNames() {
    }

    public static String nameOf(AccountType type) {
        // A null type throws NullPointerException at this switch.
        switch (type) {
            case Anonymous:
                return "anonymous";
            case Registered:
                return "email";
            default:
                return "none";
        }
    }
}
