/*
 * Holds the child profile being edited and applies edits to it. Renaming and the like toggle
 * replace the held profile with a copy and pass both the old and the new copy to the profile
 * manager. The age method only returns an adjusted copy. The view must be an attached
 * EditChildProfileActivity before any call, because every path casts and force-unwraps it.
 */
package app.feed

import com.zalnomex.proto.project.a.R
import androidx.core.content.ContextCompat
import app.bralavik.analytics.BralaVikAnalytics
import app.playback.PlaybackController
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.series.SerieRepository
import jaltadex.ContentBlockedManager
import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import season.SeasonRepository

/**
 * The mutable profile is the current snapshot; both the methods here and the avatar observer
 * overwrite it, so read it fresh at each use.
 */
class EditChildProfilePresenter(var childProfile: ChildProfile,
                                val childProfileManager: ChildProfileManager,
                                val childProfileQualifier: AgeCalculator,
                                val contentBlockedManager: ContentBlockedManager,
                                val seasonRepository: SeasonRepository,
                                val serieRepository: SerieRepository,
                                val mostListenedContentManager: PlaybackController,
                                val eventSender: BralaVikAnalytics) {
    /**
     * Stays null until attached; a call made before attaching or after clearing throws.
     */
    var view: ActionExecutor? = null

    val avatarObserver = ProfileObserver(this, 1)
    val blockedContentsObserver = ProfileObserver(this, 0)

    fun renameChild(newName: String) {
        val editChildProfileActivity = view as EditChildProfileActivity?

        editChildProfileActivity!!.nameInputLayout.error = null

        // Resets the field's colours and error on every attempt, so a previous rejection is
        // cleared before the new name is checked.
        val errorColor = ContextCompat.getColor(editChildProfileActivity, R.color.bluesy_nice_blue)
        val colorWhite = ContextCompat.getColorStateList(editChildProfileActivity, R.color.white)
        editChildProfileActivity!!.nameInputLayout.setBoxStrokeColorStateList(colorWhite!!)
        editChildProfileActivity!!.nameInputEditText.setTextColor(errorColor)

        val cleanChildName = newName.trim()
        // Length counts the trimmed text. "  Al  " becomes "Al" (2 characters) and is rejected,
        // "Alexandra" (9) is accepted, and 22 is the inclusive maximum.
        if (cleanChildName.length >= 3 && cleanChildName.length <= 22) {
            val updatedHeroInfo = childProfile.copy(name = cleanChildName)
            // Keeps the pre-edit profile so the manager receives both the old and the updated
            // copy.
            val childProfile = childProfile
            this.childProfile = updatedHeroInfo
            childProfileManager.updateProfile(childProfile, updatedHeroInfo)
            val c = this.view as EditChildProfileActivity?
            c!!.nameInputEditText.setText(cleanChildName)
        } else {
            val ca = view as EditChildProfileActivity?
            ca!!.nameInputLayout.error = ca.getString(R.string.enter_the_correct_name)
            val errorColorRed = ContextCompat.getColor(ca, R.color.red_main)
            ca.nameInputEditText.setTextColor(errorColorRed)

        }
    }

    /**
     * The age-7 flags flip only when the content flag is on the opposite side and the age moves
     * across 84 months. The result is not stored or persisted here, so the caller must do that.
     */
    fun applyAgeRestriction(childProfile: ChildProfile, childMonthOfBirth: Int, childMonthYear: Int): ChildProfile {

        var ageContentAvailable = childProfile.contentAgeRating7Available
        var ageNavigationAvailable7 = childProfile.navigationAgeRating7Available

        val oldAge = childProfileQualifier.monthsSince(childProfile.birthMonth, childProfile.birthYear)
        val newAge = childProfileQualifier.monthsSince(childMonthOfBirth, childMonthYear)

        // the age crosses 84 months (7 years) upwards
        if (!ageContentAvailable && oldAge + 1 <= 84 && 84 <= newAge) {

            // For example, an old age of 80 and a new age of 90 give 81 <= 84 <= 90, so both flags
            // become true. An old age of 84 fails the check 85 <= 84 and leaves the flags
            // unchanged.
            val activity = view!! as EditChildProfileActivity
            MaterialAlertDialogBuilder(activity)
                    .setMessage(activity.resources.getString(R.string.child_age_change_below_threshold))
                    .setPositiveButton(activity.resources.getString(R.string.ok), DialogButtonListener(0))
                    .show()

            ageNavigationAvailable7 = true
            ageContentAvailable = true

        } else if (ageContentAvailable && newAge + 1 <= 84 && 84 <= oldAge) { // the age crosses 84 months downwards
            // For example, an old age of 84 and a new age of 83 pass both checks, so both flags
            // become false; exactly 84 counts as above the threshold.
            val activity = view!! as EditChildProfileActivity
            MaterialAlertDialogBuilder(activity)
                    .setMessage(activity.resources.getString(R.string.child_age_change_above_threshold))
                    .setPositiveButton(activity.resources.getString(R.string.ok), DialogButtonListener(0))
                    .show()

            ageContentAvailable = false
            ageNavigationAvailable7 = false
        }

        // The third parameter is stored as the birth year.
        return childProfile.copy(birthMonth = childMonthOfBirth, birthYear = childMonthYear,
                contentAgeRating7Available = ageContentAvailable,
                navigationAgeRating7Available = ageNavigationAvailable7)
    }

    /**
     * Uses the same old/new capture as renaming; the value is stored without any check.
     */
    fun canLike(canLike: Boolean) {
        val updatedProfile = childProfile.copy(canLike = canLike)
        val childProfile = childProfile
        this.childProfile = updatedProfile
        childProfileManager.updateProfile(childProfile, updatedProfile)
    }

}
