/*
 * Uses lazy's default synchronized mode; JvmStatic exposes of to Java as a static method.
 */
package lazies

/** Lazy values of the SDK: [factory] runs once, on first access. */
object Lazies {
    @JvmStatic
    fun <T> of(factory: () -> T): Lazy<T> = lazy(factory)
}
