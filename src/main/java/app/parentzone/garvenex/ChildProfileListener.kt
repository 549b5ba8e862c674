/*
 * Two tap callbacks for the profile list: a profile cell passes its ChildProfile, and the add cell
 * passes nothing.
 */
package app.parentzone.garvenex

import app.profile.ChildProfile

/**
 * Taps on the profile list of the settings screen: a profile cell or the add-profile cell.
 */
interface ChildProfileListener {
    fun onChildProfileClicked(profile: ChildProfile)

    fun onAddChildProfileClicked()
}
