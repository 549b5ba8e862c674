/*
 * Two values that tell signing in apart from creating an account.
 */
package app.profile

/** The kind of an authentication attempt reported by [EventRelay.sendAuthEvent]. */
enum class AuthType {
    LOGIN,
    REGISTER,
}
