/*
 * Pushes profile-related changes into the presenter and its view. Code 0 treats the value as a
 * list and shows its size as a plural label. Any other code treats the value as a ChildProfile,
 * stores it in the presenter, and refreshes the avatar and the like switch.
 */
package app.feed

import com.zalnomex.proto.project.a.R
import androidx.lifecycle.Observer
import app.profile.ChildProfile
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity

class ProfileObserver(val presenter: EditChildProfilePresenter, val action: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {

        when (action) {
            0 -> {
                val contents = t as List<*>
                val view = presenter.view!! as EditChildProfileActivity
                val blockedContentsDescriptionText = view.resources.getQuantityString(R.plurals.child_profile_blocked_contents, contents.size, contents.size)
                view.blockedContentsNumber.text = blockedContentsDescriptionText
            }
            else -> {
                presenter.childProfile = t as ChildProfile
                // The view is refreshed from the presenter after storing, so the screen matches
                // what the presenter now holds.
                val view = presenter.view!! as EditChildProfileActivity
                view.avatar.setImageResource(presenter.childProfile.avatar.resource)
                view.enableFavorite.isChecked = presenter.childProfile.canLike
            }
        }
    }
}
