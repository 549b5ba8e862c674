package errors

/**
 * Thrown when a `when` over an enum ordinal meets a value it has no branch for.
 */
class NoMatchingContentTypeException(val ordinal: Int) : IllegalStateException("No branch for value $ordinal")
