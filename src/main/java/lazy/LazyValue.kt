/*
 * Delegates Lazy to Kotlin's lazy; typedValue casts the value without a check, so a wrong type
 * fails only where the caller uses it.
 */
package lazy

/**
 * A value built by its initializer on first read and kept afterwards.
 */
class LazyValue(initializer: () -> Any?) : Lazy<Any?> by kotlin.lazy(initializer) {

    @Suppress("UNCHECKED_CAST")
    @JvmName("typedValue")
    fun <T> getValue(): T = value as T
}
