/*
 * Handles both buttons of the single-child confirmation dialog. Index 0 dismisses it, makes the
 * presenter's child the current profile and passes the lock task checkbox state on to the
 * activity's presenter, which may launch a zone; any other index only dismisses.
 */
package childselection

import android.view.View
import childselection.ChildSelectionFragment2 as SingleChildConfirmationDialogFragment

class LockTaskClickListener(
    val owner: SingleChildConfirmationDialogFragment,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                val isChecked = owner.lockTaskCheckbox.isChecked
                val presenter = owner.presenter
                val screen = presenter.screen
                screen!!.dismiss()

                /** Set the default profile */
                presenter.childProfileManager.currentProfile
                    .value = presenter.childProfile

                /** Hand the lock task choice to the zone presenter */
                (presenter.callback as ChildSelectionScreen).childSelectionPresenter
                    .onLockTaskSelected(isChecked)
            }
            else -> {
                /** Dismiss this dialog */
                owner.dismiss()
            }
        }
    }
}
