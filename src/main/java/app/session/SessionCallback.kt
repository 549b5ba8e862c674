package app.session

/**
 * Callback handed along with a session result when a session task finishes.
 */
interface SessionCallback
