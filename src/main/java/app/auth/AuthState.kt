/*
 * Session states kept by AuthSessionController. AuthListener sets AUTHENTICATED, IDLE or FAILED.
 */
package app.auth

enum class AuthState {
    IDLE,
    AUTHENTICATING,
    AUTHENTICATED,
    FAILED
}
