/*
 * Each setter builds a copy of the profile with one field changed and hands the old and new
 * profile to ChildProfileManager.updateProfile; the profile passed in is not modified.
 */
package nightmode

import app.observers.SwitchingObserver
import app.profile.AgeCalculator
import app.profile.ChildProfile
import app.profile.ChildProfileManager
import app.profile.NightModeConfig
import app.profile.NightModeConfigAllDays
import app.profile.NightModeConfigDaily

/**
 * Lists the child profiles on the attached screen and stores each one's night mode: on/off, one
 * range for every day or a range per weekday.
 */
class NightModePresenter(
    val profileManager: ChildProfileManager,
    val ageCalculator: AgeCalculator
) {
    var screen: NightModeScreen? = null

    val view: NightModeScreen? get() = screen

    val profileRefresher = SwitchingObserver(this, 16)

    fun nightModeEnabled(profile: ChildProfile, enabled: Boolean) {
        profileManager.updateProfile(profile, profile.copy(nightModeEnabled = enabled))
    }

    fun nightModeConfig(profile: ChildProfile, config: NightModeConfig) {
        // Choosing the mode already in use makes no update.
        if (profile.nightModeConfig != config) {
            profileManager.updateProfile(profile, profile.copy(nightModeConfig = config))
        }
    }

    fun nightModeConfigAllDays(profile: ChildProfile, config: NightModeConfigAllDays) {
        profileManager.updateProfile(profile, profile.copy(nightModeConfigAllDays = config))
    }

    fun nightModeConfigDaily(profile: ChildProfile, day: NightModeDay, config: NightModeConfigDaily) {
        // A new map is built, so the map inside the old profile stays as it was. Other days keep
        // their entries, and this day's entry is replaced or added.
        val daily = profile.nightModeConfigDaily.toMutableMap()
        daily[day.toConfigKey()] = config
        profileManager.updateProfile(profile, profile.copy(nightModeConfigDaily = daily))
    }
}
