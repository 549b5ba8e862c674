/*
 * Single-method contract for opening the avatar chooser; it returns nothing.
 */
package app.childprofile

/**
 * A host that can open the avatar choice dialog for the profile form.
 */
interface AvatarPickerRequester {
    fun showChooseAvatarDialog()
}
