package app.childprofile

import app.profile.ChildProfileAvatar

/**
 * What the add-profile form shows: the values entered so far, the avatar picked and whether the
 * profile can be created.
 */
data class AddChildProfileState(
    val childName: String?,
    val birthMonth: Int?,
    val birthYear: Int?,
    val avatar: ChildProfileAvatar,
    val isFormComplete: Boolean,
)
