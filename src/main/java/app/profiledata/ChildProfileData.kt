/*
 * Converts child profiles to and from their Firestore document form, field by field. On writing,
 * birth year and month become a Date on the first of that month, and daily night mode entries are
 * keyed by Weekday.key strings. Reading reverses both, so a round trip keeps every mapped field,
 * while the birth day and time of day don't survive.
 */
package app.profiledata

import app.account.dto.ChildProfileFirestoreDto
import app.account.dto.NightModeConfigAllDaysDto
import app.account.dto.NightModeConfigDailyDto
import app.account.dto.NightModeScope
import app.account.dto.NightModeSettingDto
import app.profile.AntiZapping
import app.profile.ChildProfile
import app.profile.ChildProfileAvatar
import app.profile.NightModeConfig
import app.profile.NightModeConfigAllDays
import app.profile.NightModeConfigDaily
import app.profile.Weekday
import com.zalnomex.proto.project.a.R
import java.util.Calendar

/** The avatars a child profile can pick, with ids "avatar_0", "avatar_1", ... */
fun availableAvatars(): List<ChildProfileAvatar> =
    listOf(R.drawable.avatar_cyclist_01, R.drawable.avatar_owl_01)
        .mapIndexed { index, resource -> ChildProfileAvatar("avatar_$index", resource) }

/** The Firestore document of this profile, owned by [parentAccountId]. */
fun ChildProfile.toFirestoreDto(parentAccountId: String): ChildProfileFirestoreDto {
    // The profile's birthMonth is 1-based and Calendar months are 0-based, so March 2019 becomes
    // set(2019, 2, 1).
    val birthdate = Calendar.getInstance().apply {
        // clear() resets every field, including the time of day, so the date is midnight in the
        // default time zone rather than the current clock time.
        clear()
        set(birthYear, birthMonth - 1, 1)
    }.time
    // Fields are copied one to one, with the enums written as durationSeconds, avatar.id and
    // NightModeScope.
    return ChildProfileFirestoreDto(
        parentAccountId = parentAccountId,
        name = name,
        antiZappingDurationInSeconds = antiZapping.durationSeconds,
        avatarId = avatar.id,
        birthdate = birthdate,
        canLike = canLike,
        timerDurationInSeconds = timerDurationInSeconds,
        blockedSerieIds = blockedSerieIds,
        contentAgeRating7Available = contentAgeRating7Available,
        navigationAgeRating7Available = navigationAgeRating7Available,
        seekBarEnabled = seekBarEnabled,
        nightModeSetting = NightModeSettingDto(
            nightModeEnabled = nightModeEnabled,
            nightModeConfig = when (nightModeConfig) {
                // Spelled out in both directions with no else branch, so a new constant won't
                // compile until it is mapped.
                NightModeConfig.ALL_DAYS -> NightModeScope.ALL_DAYS
                NightModeConfig.DAILY -> NightModeScope.DAILY
            },
            nightModeConfigAllDays = with(nightModeConfigAllDays) {
                // Hours and minutes are passed by position, so this order must match the DTO
                // constructor's parameters, and the same holds for each daily entry.
                NightModeConfigAllDaysDto(fromHour, fromMin, toHour, toMin)
            },
            nightModeConfigDaily = nightModeConfigDaily.entries.associate { (day, daily) ->
                day.key to NightModeConfigDailyDto(daily.enabled, daily.fromHour, daily.fromMin, daily.toHour, daily.toMin)
            }
        )
    )
}

/** The profile stored in the Firestore document [id]; an unknown avatar id gives the first avatar. */
fun ChildProfileFirestoreDto.toChildProfile(id: String): ChildProfile {
    val avatars = availableAvatars()
    // Reading uses the default time zone, as writing does. Calendar.MONTH 2 gives birthMonth 3,
    // and the day of month is dropped.
    val birth = Calendar.getInstance().apply { time = birthdate }
    // Reading fails as a whole on an unknown anti-zapping duration, which makes fromSeconds throw,
    // or on a daily key that no Weekday has, which makes first throw NoSuchElementException. Only
    // the avatar falls back to a default.
    return ChildProfile(
        id = id,
        name = name,
        avatar = avatars.firstOrNull { it.id == avatarId } ?: avatars.first(),
        birthMonth = birth.get(Calendar.MONTH) + 1,
        birthYear = birth.get(Calendar.YEAR),
        canLike = canLike,
        antiZapping = AntiZapping.fromSeconds(antiZappingDurationInSeconds),
        blockedSerieIds = blockedSerieIds,
        timerDurationInSeconds = timerDurationInSeconds,
        contentAgeRating7Available = contentAgeRating7Available,
        navigationAgeRating7Available = navigationAgeRating7Available,
        seekBarEnabled = seekBarEnabled,
        nightModeEnabled = nightModeSetting.nightModeEnabled,
        nightModeConfig = when (nightModeSetting.nightModeConfig) {
            NightModeScope.ALL_DAYS -> NightModeConfig.ALL_DAYS
            NightModeScope.DAILY -> NightModeConfig.DAILY
        },
        nightModeConfigAllDays = with(nightModeSetting.nightModeConfigAllDays) {
            NightModeConfigAllDays(fromHour, fromMin, toHour, toMin)
        },
        nightModeConfigDaily = nightModeSetting.nightModeConfigDaily.entries.associate { (dayKey, daily) ->
            Weekday.entries.first { it.key == dayKey } to
                NightModeConfigDaily(daily.enable, daily.fromHour, daily.fromMin, daily.toHour, daily.toMin)
        }
    )
}
