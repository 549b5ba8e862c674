package app.timer;

import app.datastore2.EnumSupport;

public abstract class LockModeTable {

    public static final int[] LOCK_CODES;

    // Maps each of the eight mode ordinals to its code.
    static {
        LOCK_CODES = new int[EnumSupport.values(8).length];
        LOCK_CODES[0] = 1;
        LOCK_CODES[1] = 2;
        // Ordinal 6 takes code 3, so ordinals 2 to 5 shift to 4–7.
        LOCK_CODES[6] = 3;
        LOCK_CODES[2] = 4;
        LOCK_CODES[3] = 5;
        LOCK_CODES[4] = 6;
        LOCK_CODES[5] = 7;
        LOCK_CODES[7] = 8;
    }
}
