package throwables

import java.lang.reflect.Method

/**
 * Looks up the `addSuppressed` method of [Throwable] through reflection.
 */
internal object ThrowableReflection {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        // Only a public method named addSuppressed taking exactly one Throwable parameter matches;
        // otherwise the field stays null.
        addSuppressedMethod = Throwable::class.java.getMethods().firstNotNullOfOrNull {
            it.takeIf { it.name == "addSuppressed" && it.parameterTypes.singleOrNull().let { it == Throwable::class.java } }
        }

        // The result of this lookup is not kept.
        Throwable::class.java.getMethods().firstOrNull { it.name == "getSuppressed" }
    }
}
