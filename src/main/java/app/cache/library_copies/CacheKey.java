/*
 * Mutable cache key that pairs a URL with an integer mode. Two keys match only when both the mode
 * and the URL are equal.
 */
package app.cache;

import app.datastore2.EnumSupport;

public final class CacheKey {

    public String url;
    public int mode;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey that = (CacheKey)other;
        if (this.mode == that.mode) {
            return this.url.equals(that.url);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes the URL hash with the mode hash using the usual multiplier of 31, so equal keys
        // always give equal hashes.
        return this.url.hashCode() * 31 + EnumSupport.hashOf(this.mode);
    }
}
