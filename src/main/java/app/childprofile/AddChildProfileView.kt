/*
 * Receives each complete form state to draw; nothing is returned.
 */
package app.childprofile

/**
 * Screen of [AddChildProfilePresenter], attached while the add-profile form is shown.
 */
interface AddChildProfileView {
    fun render(state: AddChildProfileState)
}
