/*
 * Size resolver whose size is always Size.UNSET, returned without suspending; equality and hashing
 * depend only on that size, so any two instances compare equal.
 */
package ui.sizing

/** A [ui.sizing.SizeResolver] that returns a fixed size. */
public class RealSizeResolver : SizeResolver {

    public val size: Size = Size.UNSET

    override suspend fun resolveSize(): Size = size

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RealSizeResolver && size == other.size
    }

    override fun hashCode(): Int {
        val result = size.hashCode()
        return result
    }

    override fun toString(): String {
        return "RealSizeResolver(size=$size)"
    }
}
