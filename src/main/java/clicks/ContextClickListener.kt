package clicks

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import app.garvenex.ProfileLoadTask
import childselection.ChildSelectionScreen
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity
import com.zalnomex.proto.project.a.parent_zone.settings.authentication.AuthInformationActivity
import com.zalnomex.proto.project.a.parent_zone.settings.content_age_rating.ContentAgeRatingActivity

/**
 * Button listener of the dialogs shown over [context]; [kind] selects the screen: 1 deletes the
 * edited child profile, 2 opens the content age rating settings, 4 wipes the account data.
 */
class ContextClickListener(val context: Any, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> {
                val activity = context as EditChildProfileActivity
                val presenter = activity.presenter
                presenter.childProfileManager.firestore.collection("child_profiles")
                    .document(presenter.childProfile.id).delete()
                activity.finish()
            }
            2 -> {
                val activity = context as ChildSelectionScreen
                activity.startActivity(Intent(activity, ContentAgeRatingActivity::class.java))
            }
            else -> {
                val activity = context as AuthInformationActivity
                val presenter = activity.presenter
                activity.loaderContainer.visibility = View.VISIBLE
                presenter.executor.execute(ProfileLoadTask(presenter, 0))
            }
        }
    }
}
