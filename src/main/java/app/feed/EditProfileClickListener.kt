/*
 * Handles the buttons of the child profile edit screen, with the action code given at construction
 * choosing the behaviour. Code 0 opens the avatar picker and code 1 asks for confirmation before
 * deleting. Any other code opens the blocked-content screen. Each branch reads the presenter's
 * profile at click time, so earlier edits on the screen are reflected. The presenter's view must
 * already be attached, since every branch force-unwraps it.
 */
package app.feed

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import android.view.View
import app.prilatix.BlockedContentScreen
import app.childprofile.avatar.ChooseAvatarFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder as DialogBuilder
import clicks.ContextClickListener
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity

class EditProfileClickListener(val activity: EditChildProfileActivity, val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val presenter = activity.presenter
                val view = presenter.view!! as EditChildProfileActivity
                val childProfile = presenter.childProfile
                val bundle = Bundle()
                // The picker receives the whole current profile as a parcel under this key.
                bundle.putParcelable("extra-child-profile", childProfile)
                val fragment = ChooseAvatarFragment()
                fragment.arguments = bundle
                fragment.show(view.supportFragmentManager, "ChooseAvatarDialogFragment")
            }
            1 -> {
                val presenter = activity.presenter
                // a different dialog is shown when only one child profile exists
                if ((presenter.childProfileManager.profilesState.value as List<*>).size == 1) {
                    val context = presenter.view!! as EditChildProfileActivity
                    val message = context.getString(R.string.delete_profile_last_dialog_message, presenter.childProfile.name)
                    val builder = DialogBuilder(context)
                    builder.setTitle(R.string.delete_profile_last_dialog_title)
                    builder.setMessage(message)
                    // With a single profile, the dialog offers only one button and it has no
                    // listener, so pressing it just closes the dialog.
                    builder.setPositiveButton(R.string.delete_profile_last_dialog_button, null)
                    val dialog = builder.create()
                    dialog.show()
                } else {
                    val context = presenter.view!! as EditChildProfileActivity
                    val message = context.getString(R.string.delete_profile_dialog_message, presenter.childProfile.name)
                    val builder = DialogBuilder(context)
                    builder.setTitle(R.string.delete_profile_dialog_title)
                    builder.setMessage(message)
                    // Confirming hands the activity and code 1 to ContextClickListener; cancelling
                    // only dismisses the dialog.
                    builder.setPositiveButton(R.string.delete_profile_dialog_confirm, ContextClickListener(context, 1))
                    builder.setNegativeButton(R.string.delete_profile_dialog_cancel, null)
                    val dialog = builder.create()
                    dialog.show()
                }
            }
            else -> {
                val presenter = activity.presenter
                val view = presenter.view!! as EditChildProfileActivity
                val childId = presenter.childProfile.id
                val bundle = Bundle()
                // Only the child's id is passed here, not the whole profile.
                bundle.putString("extra-child-id", childId)
                val fragment = BlockedContentScreen()
                fragment.arguments = bundle
                fragment.show(view.supportFragmentManager, "BlockContentDialogFragment")
            }
        }
    }

}
