/*
 * Runs one of two steps, chosen by kind, against the shared AuthDependencies. The blocking step
 * waits for the profile deletions, then posts the closing step to the main thread through
 * mainHandler.
 */
package app.garvenex

import android.view.View
import app.profile.ChildProfile
import app.profile.CountDownCompletionListener
import com.zalnomex.proto.project.a.parent_zone.settings.authentication.AuthInformationActivity
import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch

// Kind 0 runs the request for every child profile in the background, then posts kind 1 to the main thread.
class ProfileLoadTask(val owner: AuthDependencies, val kind: Int): java.lang.Runnable {

    override fun run() {
        when(kind) {
            0 -> {
                val base = owner

                val mgr = base.childProfileManager
                val profilesList = mgr.profilesState.value as List<ChildProfile>
                // One count per profile; with no profiles the latch starts at zero and await
                // returns at once.
                val countDownLatch = CountDownLatch(profilesList.size)

                for(profile in profilesList) {
                    val currentProfileId = profile.id
                    (mgr.firestore.collection("child_profiles")
                        .document(currentProfileId).delete() as Task<Any>)
                        .addOnCompleteListener(CountDownCompletionListener(countDownLatch))
                }
                // Blocks the calling thread, so kind 0 has to run on the executor rather than the
                // main thread.
                countDownLatch.await()
                base.mainHandler.post(ProfileLoadTask(base, 1))
            }
            else -> {
                val b1 = owner
                b1.appSettingsManager.setSignInWithEmailAndPasswordEnabled(false)
                b1.authenticationManager.clearSession()
                val view = (b1.activity!! as AuthInformationActivity).loaderContainer
                view.visibility = View.GONE
                (b1.activity!! as AuthInformationActivity).finish()

            }
        }
    }
}
