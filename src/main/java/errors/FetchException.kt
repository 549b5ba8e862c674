/*
 * Exception whose constructors take a message, an optional cause and an extra int.
 */
package errors

class FetchException : Exception {
    constructor(message: String, cause: Throwable?) : super(message, cause)
    constructor(message: String?) : super(message)

    // The flags value is not used.
    @Suppress("UNUSED_PARAMETER")
    constructor(message: String?, cause: Throwable?, flags: Int) : super(message, cause)
}
