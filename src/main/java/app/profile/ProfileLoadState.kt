/*
 * Six states, with success split by whether the account has any profile.
 */
package app.profile

/** Loading state of the child profiles of the signed-in account. */
enum class ProfileLoadState {
    IDLE,
    INITIALIZATION,
    INITIALIZED,
    SUCCESS_WITH_PROFILE,
    SUCCESS_WITHOUT_PROFILE,
    FAILURE,
}
