/*
 * Shifts a one-based connection state down by one, e.g. 3 gives 2; the range is not checked.
 */
package states;

/**
 * Maps a raw billing connection state (1 to 4) to its ConnectionState ordinal (0 to 3).
 */
public final class ConnectionStates {

    private ConnectionStates() {
    }

    public static int statusOf(int connectionState) {
        return connectionState - 1;
    }
}
