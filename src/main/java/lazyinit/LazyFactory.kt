/*
 * JvmStatic makes create callable from Java as a static method.
 */
package lazyinit

/**
 * Wraps a factory in a synchronized [Lazy], so the factory runs once, on the first read of the value.
 */
object LazyFactory {

    @JvmStatic
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
