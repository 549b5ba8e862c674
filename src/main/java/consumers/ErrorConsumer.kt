/*
 * A single-method sink for an error, which may be null.
 */
package consumers

/** Receives the error that a failed step hands on. */
interface ErrorConsumer {
    fun consume(error: Throwable?)
}
