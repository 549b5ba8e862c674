package ui.sizing

/**
 * A specification of the height and width of a view.
 * Width and height can either be [PixelDimension] or [UnsetDimension].
 */
public data class Size(
    val width: Dimension,
    val height: Dimension
) {
    /**
     * Equality and hash use only width and height, consistent with each other.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Size) return false
        return width == other.width && height == other.height
    }

    override fun hashCode(): Int = width.hashCode() * 31 + height.hashCode()

    override fun toString(): String {
        return "Size(width=$width, height=$height)"
    }

    public companion object {
        /**
         * Shared value with both dimensions unset; RealSizeResolver always returns it.
         */
        @JvmField public val UNSET: Size = Size(UnsetDimension, UnsetDimension)
    }
}
