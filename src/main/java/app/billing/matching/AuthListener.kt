/*
 * Dispatches session events by kind. Each success or failure first updates the owner, then always
 * calls onAuthChanged, which subclasses override. onSignInFailed only marks a kind 4 controller as
 * FAILED and never reaches onAuthChanged.
 */
package app.billing.matching

import app.auth.AuthSessionController
import app.auth.AuthState
import app.shopify.User

/**
 * Session listener of the login manager. Kind 1 drives a FirestoreUserLinker, kind 4 an
 * AuthSessionController; subclasses made with the no-argument constructor override onAuthChanged.
 */
open class AuthListener(private val owner: Any?, private val kind: Int) {

    /**
     * Kind -1 matches no branch, so only onAuthChanged does any work.
     */
    constructor() : this(null, -1)

    open fun onAuthChanged(currentUser: User?) {
    }

    open fun onSessionSuccess(session: User) {
        when (kind) {
            1 -> (owner as FirestoreUserLinker).observeUserLinks(session)
            4 -> {
                val controller = owner as AuthSessionController
                // The state is set before updateCurrentUser, so that call already sees
                // AUTHENTICATED.
                controller.authState.value = AuthState.AUTHENTICATED
                controller.updateCurrentUser()
            }
        }
        onAuthChanged(session)
    }

    open fun onSessionFailure() {
        when (kind) {
            1 -> (owner as FirestoreUserLinker).unsubscribeAll()
            4 -> {
                val controller = owner as AuthSessionController
                controller.authState.value = AuthState.IDLE
                // On failure the user is cleared directly rather than through updateCurrentUser.
                controller.currentUser.value = null
            }
        }
        onAuthChanged(null)
    }

    open fun onSignInFailed() {
        when (kind) {
            4 -> (owner as AuthSessionController).authState.value = AuthState.FAILED
        }
    }
}
