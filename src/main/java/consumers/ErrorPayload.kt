package consumers

/** Carries the error of a failed step to an [ErrorConsumer]. */
class ErrorPayload(val value: Throwable?)
