/*
 * Turns LiveData updates into AddChildProfilePresenter state changes, then renders the form again
 * when a fragment is attached.
 */
package app.childprofile

import androidx.lifecycle.Observer

/**
 * Observers of [AddChildProfilePresenter]: kind 0 takes the avatar picked in the avatar dialog,
 * kind 1 the stored child profiles; both render the attached form again.
 */
class ActionExecutor(private val presenter: AddChildProfilePresenter, private val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            // Only kind 0 reads value; every other kind ignores it and reloads the profiles.
            0 -> presenter.selectedAvatar = value as app.profile.ChildProfileAvatar
            else -> presenter.refreshAddedProfiles()
        }
        presenter.fragment?.render(presenter.buildState())
    }
}
