/*
 * Callback that receives the ChildProfileAvatar the user chose.
 */
package app.childprofile.avatar

import app.profile.ChildProfileAvatar

interface AvatarSelectionListener {
    fun onAvatarSelected(avatar: ChildProfileAvatar)
}
