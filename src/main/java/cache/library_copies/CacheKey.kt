/*
 * Cache key made of a string and an extras map, with equality and hashing over both.
 */
package cache

import collectionutil.ImmutableCopies

class CacheKey(
    val key: String,
    extras: Map<*, *>)
{
    val extras = ImmutableCopies.copyOf(extras)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheKey) return false

        if (key != other.key) return false
        if (extras != other.extras) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        // Standard 31-multiplier combination. For example, a key hash of 5 and an extras hash of 2
        // give 31*5+2 = 157.
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        return "Key(key=$key, extras=$extras)"
    }
}
