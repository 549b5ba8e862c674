/*
 * The same wrapper as LazyFactory, reached through of; JvmStatic exposes it to Java.
 */
package lazyinit

/**
 * Wraps a factory in a synchronized [Lazy], so the factory runs once, on the first read of the value.
 */
object LazyInit {

    @JvmStatic
    fun <T> of(initializer: () -> T): Lazy<T> = lazy(initializer)
}
