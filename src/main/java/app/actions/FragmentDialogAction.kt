/*
 * Runs account deletion from a dialog tap on the settings screen. onClick casts the fragment,
 * reaches its presenter and uses three managers in a fixed order: it starts a delete for every
 * child profile document, then turns email sign-in off, then clears the session.
 */
package app.actions

import android.content.DialogInterface
import com.zalnomex.proto.project.a.parent_zone.settings.SettingsFragment

/**
 * Dialog button listener acting on [fragment]; kind 3 is the confirmed account deletion of the
 * settings screen: every child profile of the account is deleted, email sign-in is turned off and
 * the session is cleared.
 */
class FragmentDialogAction(val fragment: Any, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val presenter = (fragment as SettingsFragment).presenter
        val childProfileManager = presenter.childProfileManager
        // Each delete is started and not awaited, so sign-in is turned off and the session cleared
        // while the deletes may still be running. Only profiles in the state's current value are
        // covered.
        for (profile in childProfileManager.profilesState.value) {
            childProfileManager.firestore.collection("child_profiles").document(profile.id).delete()
        }
        presenter.appSettingsManager.setSignInWithEmailAndPasswordEnabled(false)
        presenter.authenticationManager.clearSession()
    }
}
