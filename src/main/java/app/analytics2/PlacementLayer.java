/*
 * Immutable value holding the milliseconds elapsed since a placement was requested. Equality,
 * hashing and text output all come from that one number.
 */
package app.analytics2;

public final class PlacementLayer {

    public final long elapsedMillis;

    public PlacementLayer(long elapsedMillis) {
        this.elapsedMillis = elapsedMillis;
    }

    public final long getElapsedMsSincePlacementRequested() {
        return this.elapsedMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PlacementLayer)) {
            return false;
        }
        // Two instances are equal only when their elapsed times match, so any two holding 250 ms
        // compare equal.
        return this.elapsedMillis == ((PlacementLayer)other).elapsedMillis;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode folds the 64-bit value into an int, so it stays consistent with equals.
        return Long.hashCode(this.elapsedMillis);
    }

    @Override
    public final String toString() {
        return "PlacementLayer(elapsedMsSincePlacementRequested=" + this.elapsedMillis + ')';
    }
}
