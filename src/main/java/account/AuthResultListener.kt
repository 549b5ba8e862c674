/*
 * Reports each account SDK result as an auth event, then forwards it to the optional
 * ActionCallback. The event is sent before the callback runs, so it goes out even when callback is
 * null.
 */
package account

import app.analytics2.ActionCallback
import app.profile.EventRelay
import app.profile.ProviderType
import app.session.SessionController
import com.ralvalor.sdk.accountkit.ResultCallback

/**
 * Result of an e-mail account request of a kind 20 [SessionController]: [kind] 1 a login, 2 a
 * registration, 3 a password reset. Logins and registrations are reported as auth events through
 * the controller's EventRelay; then [callback] hears onStop on success and onStart on failure.
 */
class AuthResultListener(
    val controller: SessionController,
    val callback: ActionCallback?,
    val kind: Int
) : ResultCallback {

    override fun onSuccess() {
        report(true)
        callback?.onStop()
    }

    override fun onError(errorCode: Int) {
        report(false)
        callback?.onStart()
    }

    private fun report(isSuccessful: Boolean) {
        // Only kinds 1 and 2 send an event; a kind 3 reset, or any other kind, reaches the
        // callback with nothing reported. controller.second must be an EventRelay, or the cast
        // throws before the callback runs.
        if (kind == 1 || kind == 2) {
            EventRelay.sendAuthEvent(controller.second as EventRelay, kind, ProviderType.MAIL, isSuccessful)
        }
    }
}
