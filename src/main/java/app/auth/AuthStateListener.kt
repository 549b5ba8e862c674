/*
 * On each status change, asks the controller to recompute its current user and touches nothing
 * else.
 */
package app.auth

import app.callbacks.StatusCallback

/**
 * Registered with the purchase manager: each status change republishes the current user.
 */
class AuthStateListener(private val controller: AuthSessionController) : StatusCallback {
    override fun onStatusChanged() {
        controller.updateCurrentUser()
    }
}
