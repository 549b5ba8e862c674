/*
 * Profile record type whose two constructors store no state, and the int argument is not kept.
 */
package app.profile2;

public class ProfileRecord {

    public ProfileRecord() {
    }

    public ProfileRecord(int value) {
    }
}
