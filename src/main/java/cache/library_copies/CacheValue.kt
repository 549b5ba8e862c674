/*
 * Cache value pairing a bitmap reference with an extras map, compared and hashed on both in the
 * same way as the cache key.
 */
package cache

import image.BitmapRef

import collectionutil.ImmutableCopies

class CacheValue(
    val image: BitmapRef,
    extras: Map<*, *>)
{
    val extras = ImmutableCopies.copyOf(extras)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheValue) return false

        if (image != other.image) return false
        if (extras != other.extras) return false

        return true
    }

    override fun hashCode(): Int {
        // Field order matters because the image hash is multiplied by 31 before the extras hash is
        // added. Image 2 with extras 3 gives 65, while image 3 with extras 2 gives 95.
        var result = image.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        return "Value(image=$image, extras=$extras)"
    }
}
