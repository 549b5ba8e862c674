/*
 * Loads the available avatars into the fragment's adapter and restores the chosen avatar when it
 * is still offered. The presenter reads its view without a null check, so it works only while a
 * fragment is attached.
 */
package app.childprofile.avatar

import app.profile.ChildProfile
import app.profile.ChildProfileManager

class ChooseAvatarPresenter(
  val childProfileManager: ChildProfileManager,
  childProfile: ChildProfile?
) {
  var view: ChooseAvatarFragment? = null
  /**
   * Starts as the profile's avatar, or null when there is no profile.
   */
  var selectedAvatar = childProfile?.avatar

  fun updateAvatars() {
    val avatars = childProfileManager.avatarsAvailable.toList()
    val fragment = view!!
    val selectedAvatar = selectedAvatar
    val avatarAdapter = fragment.adapter

    avatarAdapter.selectedPosition = null
    avatarAdapter.avatars.clear()
    avatarAdapter.avatars.addAll(avatars)
    avatarAdapter.notifyDataSetChanged()

    // Re-select the presenter's avatar if it is still present in the new list.
    val previouslySelectedPosition = avatarAdapter.selectedPosition
    if (selectedAvatar != null) {
      // Matched by id, not equality; an index of -1 means the avatar is gone and the selection is
      // cleared below.
      val selectedPosition = avatarAdapter.avatars.indexOfFirst { it.id == selectedAvatar.id }
      if (selectedPosition >= 0) {
        avatarAdapter.selectedPosition = selectedPosition
        previouslySelectedPosition?.let(avatarAdapter::notifyItemChanged)
        avatarAdapter.notifyItemChanged(avatarAdapter.selectedPosition!!)
        return
      }
    }
    avatarAdapter.selectedPosition = null
    previouslySelectedPosition?.let(avatarAdapter::notifyItemChanged)
  }
}
