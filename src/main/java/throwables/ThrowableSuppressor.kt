package throwables

/**
 * Adds a suppressed exception through [ThrowableReflection.addSuppressedMethod]
 * when that method is available.
 */
open class ThrowableSuppressor() {
    constructor(marker: Int) : this()

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Does nothing when the lookup found no matching method.
        ThrowableReflection.addSuppressedMethod?.invoke(cause, exception)
    }
}
