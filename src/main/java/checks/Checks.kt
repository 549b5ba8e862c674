package checks

/** Argument checks of the SDK graph. */
object Checks {

    /** [value] itself; a null [value] throws NullPointerException. */
    @JvmStatic
    fun <T : Any> requireNotNull(value: T?): T = value ?: throw NullPointerException()
}
