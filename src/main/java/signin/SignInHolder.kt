/*
 * Wraps one presenter. The nested interface is what the holder needs from it: a sync controller, a
 * profile manager and a start call.
 */
package signin

import app.parentzone.sync.SyncController
import app.profile.ChildProfileManager

/**
 * Holds a presenter that waits for the sync: its controller starts it once the sync is completed
 * and the profiles are initialized.
 */
class SignInHolder(val presenter: Presenter) {

    interface Presenter {
        val syncController: SyncController

        val childProfileManager: ChildProfileManager

        fun start()
    }
}
