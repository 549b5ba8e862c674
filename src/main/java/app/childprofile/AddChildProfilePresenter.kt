/*
 * Collects a child's name, birth month and year and avatar from a form, and writes a new child
 * profile document to Firestore. Callers set the fields directly, and buildState snapshots them
 * together with the completeness flag. createChildProfile throws unless isFormComplete is true.
 * The child's age decides which features start enabled.
 */
package app.childprofile

import com.google.firebase.firestore.SetOptions
import app.childprofile.avatar.ChildProfileViewModel
import app.bralavik.analytics.BralaVikAnalytics
import app.bralavik.analytics.DisplaySource
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileAvatar
import app.profile.ChildProfileManager
import app.profile.AntiZapping as LockedType
import app.profile.NightModeConfigAllDays
import app.profile.NightModeConfigDaily
import app.profile.NightModeConfig as NightModeType
import app.profile.Weekday as WeekDay
import com.zalnomex.proto.project.a.child_profile.AddChildProfileFragment
import firestore.setDataParentProfileToChildProfile
import java.util.UUID

class AddChildProfilePresenter(
    private val sourceDisplay: DisplaySource,
    val childProfileManager: ChildProfileManager,
    private val childProfileQualifier: AgeCalculator,
    val chooseAvatarManager: ChildProfileViewModel,
    private val eventSender: BralaVikAnalytics,
) {

    companion object {
        /**
         * Accepts 3 to 22 characters inclusive, counted before trimming, and null fails: "Al" is
         * rejected and "Ali" is accepted.
         */
        fun isValidName(name: String?): Boolean {
            return name != null && name.length >= 3 && name.length <= 22
        }
    }

    var fragment: AddChildProfileFragment? = null

    var childName: String? = null
    var birthYear: Int? = null
    var birthMonth: Int? = null
    /**
     * Construction throws if the manager offers no avatar with id "avatar_0", because firstOrNull
     * returns null and the !! fails.
     */
    var selectedAvatar: ChildProfileAvatar = childProfileManager.avatarsAvailable.firstOrNull { it.id == "avatar_0" }!!

    val primaryExecutor = ActionExecutor(this, 0)
    val secondaryExecutor = ActionExecutor(this, 1)

    /**
     * This is a snapshot taken at construction that leaves out the default profile; it stays stale
     * until refreshAddedProfiles copies the current list again.
     */
    private val addedProfiles = arrayListOf<ChildProfile>().apply {
        childProfileManager.profilesState.value.asSequence().filter { it.id != "default_child_profile_id" }.let { addAll(it) }
    }

    fun refreshAddedProfiles() {
        addedProfiles.clear()
        addedProfiles.addAll(childProfileManager.profilesState.value.filter { it.id != "default_child_profile_id" })
    }

    fun buildState() = AddChildProfileState(childName, birthMonth, birthYear, selectedAvatar, isFormComplete())

    fun isFormComplete(): Boolean {
        return birthYear != null &&
                birthMonth != null &&
                isValidName(childName)
    }

    fun createChildProfile() {
        if (isFormComplete()) {
            val trimmedChildName = childName!!.trim()
            val month = birthMonth!!
            val year = birthYear!!

            // Age in months; 84 months is seven years.
            val age = childProfileQualifier.monthsSince(month, year)
            // A child at 83 months gets false and at 84 gets true; this single flag turns on age-7
            // content, age-7 navigation and the seek bar.
            val isOverSeven = if (age < 84) false else true

            // The defaults run from 20:00 to 7:00, both as the all-days window and as an enabled
            // entry for every weekday, while night mode itself starts off.
            val defaultNightModeConfig = NightModeConfigAllDays(20, 0, 7, 0)
            val defaultConfigForEveryDays = LinkedHashMap<WeekDay, NightModeConfigDaily>()
            for (day in WeekDay.entries) {
                defaultConfigForEveryDays[day] = NightModeConfigDaily(
                    true,
                    20,
                    0,
                    7,
                    0,
                )
            }
            // The id is a fresh random UUID, so each call creates a separate document. The timer
            // is one hour, 60 * 60 = 3600 seconds.
            val newChild = ChildProfile(
                id = UUID.randomUUID().toString(),
                name = trimmedChildName,
                avatar = selectedAvatar,
                birthYear = year,
                birthMonth = month,
                canLike = true,
                antiZapping = LockedType.DISABLE,
                blockedSerieIds = emptyList(),
                timerDurationInSeconds = 60 * 60,
                contentAgeRating7Available = isOverSeven,
                navigationAgeRating7Available = isOverSeven,
                seekBarEnabled = isOverSeven,
                nightModeEnabled = false,
                nightModeConfig = NightModeType.ALL_DAYS,
                nightModeConfigAllDays = defaultNightModeConfig,
                nightModeConfigDaily = defaultConfigForEveryDays
            )

            // This counts every stored profile, including the default one filtered out above; with
            // exactly four the call throws before anything is written.
            val isLimitReached = childProfileManager.profilesState.value.toMutableList().size == 4
            if (isLimitReached) {
                throw Exception("The number of child profile has been reached")
            }

            // A null session throws here. The session's user id is stored with the profile, and
            // the merge set writes under child_profiles keyed by the new id.
            val user = childProfileManager.authManager.currentSession!!
            newChild.let { profileInfo ->
                childProfileManager.firestore
                    .collection("child_profiles")
                    .document(profileInfo.id)
                    .set(setDataParentProfileToChildProfile(profileInfo, user.id), SetOptions.merge())
            }
        } else {
            throw IllegalStateException("An information is missing to create child profile")
        }
    }
}
