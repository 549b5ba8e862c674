/*
 * Holds the sync state and a list of SignInHolder instances. Every assignment to state walks the
 * holders and starts each presenter whose sync controller reports COMPLETED and whose profile
 * manager is INITIALIZED.
 */
package app.parentzone.sync

import app.profile.ChildProfileStore
import app.profile.ProfileLoadState
import app.ellario.ShopifyLoginManager
import com.google.firebase.firestore.FirebaseFirestore
import signin.SignInHolder

class SyncController(
    val oldChildProfileManager: ChildProfileStore,
    val almaAuthenticationManager: ShopifyLoginManager,
    val firestore: FirebaseFirestore,
) {
    var state = SyncState.IDLE
        set(value) {
            field = value
            for (holder in holders) {
                val presenter = holder.presenter
                // This reads the presenter's own syncController, which need not be this instance.
                // Assigning an unchanged value still runs the loop.
                if (presenter.syncController.state == SyncState.COMPLETED &&
                    presenter.childProfileManager.initializationState.value == ProfileLoadState.INITIALIZED
                ) {
                    presenter.start()
                }
            }
        }

    val holders = ArrayList<SignInHolder>()
}
