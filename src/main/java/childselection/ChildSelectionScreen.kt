/*
 * Base activity that owns a MeldeTroPresenter, registers itself as that presenter's screen between
 * onStart and onStop, and chooses which child dialog to show for an episode. With exactly one
 * profile it shows the single-child confirmation dialog for that profile; with any other count it
 * shows the full selection dialog. Both dialogs later cast their callback or context back to
 * ChildSelectionScreen and call onLockTaskSelected on this presenter, so the activity must still
 * be attached when a child is confirmed.
 */
package childselection

import app.bralavik.analytics.AppStartSource
import android.os.Bundle
import com.zalnomex.proto.project.a.app.CustomApplication
import episodes.EpisodeMetadata
import app.profile.ChildProfile
import app.util.AppUtils
import childselection.ChildSelectionFragment2 as SingleChildConfirmationDialogFragment

abstract class ChildSelectionScreen : androidx.appcompat.app.AppCompatActivity(), PlayerScreen, ChildSelectionCallback,
    ChildConfirmationCallback {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    lateinit var childSelectionPresenter: MeldeTroPresenter

    fun showChildSelectionDialog(episode: EpisodeMetadata) {
        val requestSource = AppStartSource.LISTEN_EPISODE
        val presenter = childSelectionPresenter
        // Stored so that launchZone can later log this source and hand the episode to the zone.
        presenter.requestSource = requestSource
        presenter.episode = episode
        // A null or non-list value makes this cast throw.
        val profiles = presenter.childProfileManager.profilesState.value as List<*>
        if (profiles.size == 1) {
            // The screen is this activity only while it is started, so calling this before onStart
            // or after onStop fails on the !!.
            val childSelect2 = presenter.screen!! as ChildSelectionScreen
            val childProfile = profiles[0] as ChildProfile
            val extras = Bundle().also {
                it.putParcelable("ChildProfile", childProfile)
            }
            SingleChildConfirmationDialogFragment().apply {
                arguments = extras
            }.show(childSelect2.supportFragmentManager, "SingleChildConfirmationDialogFragment")
        } else {
            val childSelect1 = presenter.screen!! as ChildSelectionScreen
            ChildSelectionDialogFragment().show(childSelect1.supportFragmentManager, "ChildSelectionDialogFragment")
        }
    }

    /**
     * This method is called when the activity is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = CustomApplication.serviceContainer
        val appScope = AppUtils.getAppScope()
        // Kind 0 falls to the else branch of MeldeTroDependencies.
        childSelectionPresenter = MeldeTroDependencies(appScope, 0).lazyPresenter.getValue() as MeldeTroPresenter
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    override fun onStart() {
        super.onStart()
        val presenter = childSelectionPresenter
        // Starting twice without an onStop in between throws, so one presenter never has two
        // screens.
        if (presenter.screen != null) {
            throw java.lang.IllegalStateException("A screen is already attached.")
        } else presenter.screen = this
    }

    /**
     * Called when the activity is no longer visible to the user.
     */
    override fun onStop() {
        super.onStop()
        val presenter = childSelectionPresenter
        // Detaching any screen other than this one throws instead of clearing another activity's
        // link.
        if (presenter.screen != this) {
            throw java.lang.IllegalStateException("Cannot detach a screen that is not attached.")
        } else presenter.screen = null
    }
}
