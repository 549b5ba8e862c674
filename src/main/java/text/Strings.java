/*
 * Static text helpers; stateName turns a one-based billing connection state into its enum name.
 */
package text;

import com.ralvalor.sdk.billingkit.ConnectionState;

/**
 * String helpers of the billing kit.
 */
public final class Strings {

    private Strings() {
    }

    /**
     * Name of a raw billing connection state (1 to 4), e.g. 3 gives "INITIALIZED"; any other value
     * gives "null".
     */
    public static String stateName(int connectionState) {
        // Both 0 and 5 give "null", because the valid range is bound by the number of enum
        // constants.
        if (connectionState < 1 || connectionState > ConnectionState.values().length) {
            return "null";
        }
        // One is subtracted because ConnectionState ordinals start at 0.
        return ConnectionState.values()[connectionState - 1].name();
    }

    /**
     * The prefix followed by the text of value ("null" for null).
     */
    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * Appends value then suffix and returns the whole text.
     */
    public static String appendWithSuffix(StringBuilder sb, String suffix, int value) {
        // The given builder is changed in place, and the returned text includes whatever it held
        // before.
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
