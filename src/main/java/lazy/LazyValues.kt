/*
 * Each call to create makes a new, independent LazyValue.
 */
package lazy

object LazyValues {
    fun create(initializer: () -> Any?): LazyValue = LazyValue(initializer)
}
