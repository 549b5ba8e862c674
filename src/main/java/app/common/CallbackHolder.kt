package app.common

/**
 * Holds the callback currently set, if any.
 */
class CallbackHolder(var callback: Any?)
