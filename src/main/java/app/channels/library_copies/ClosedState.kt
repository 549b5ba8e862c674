package app.channels

class ClosedState(
    /**
     * The reason of why this channel is closed.
     */
    @JvmField val cause: Throwable?
) : FailedState() {
    /**
     * Equal when causes are equal, so two closes without a cause compare equal.
     */
    override fun equals(other: Any?): Boolean = other is ClosedState && cause == other.cause
    override fun hashCode(): Int = cause?.hashCode() ?: 0
    override fun toString(): String = "Closed($cause)"
}
