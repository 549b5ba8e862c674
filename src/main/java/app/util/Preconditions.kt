package app.util

/** Argument checks of the account kit. */
object Preconditions {

    /** Throws NullPointerException when [value] is null. */
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException()
}
