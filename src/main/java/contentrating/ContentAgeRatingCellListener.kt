/*
 * A fun interface, so a lambda can serve as the row switch callback.
 */
package contentrating

import app.profile.ChildProfile

/**
 * Told when the switch of a profile row changes.
 */
fun interface ContentAgeRatingCellListener {
    fun onContentAgeRatingChanged(profile: ChildProfile, isChecked: Boolean)
}
