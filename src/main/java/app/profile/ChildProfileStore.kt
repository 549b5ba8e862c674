/*
 * Loads child profiles saved as a JSON array in a private SharedPreferences file into an in-memory
 * list once, at construction. Each entry supplies the id, name, avatar, birth date, anti-zapping
 * time and content rating flag. When the seek-bar and navigation flags are absent, they default
 * from the child's age computed by the AgeCalculator. Every other setting gets a fixed value.
 */
package app.profile

import android.content.Context
import app.antizapping.fromTime
import app.profiledata.availableAvatars
import org.json.JSONArray

class ChildProfileStore(
    context: Context,
    private val qualifier: AgeCalculator
) {
    private val preferences = context.getSharedPreferences("child-profile-manager-pref", Context.MODE_PRIVATE)

    private val avatarsAvailable = availableAvatars()

    private val profiles = ArrayList<ChildProfile>()

    init {
        val savedProfiles = buildList {
            // A missing key leaves profilesData null, so the list stays empty.
            val profilesData = preferences.getString("child-profile-list", null)

            profilesData?.let {
                val json = JSONArray(it)
                for (i in 0 until json.length()) {
                    val obj = json.getJSONObject(i)

                    // getString, getInt and getBoolean throw JSONException for a missing or
                    // mistyped key, and the exception propagates out of the constructor, so one
                    // bad entry stops the whole load.
                    val id = obj.getString("id")
                    val name = obj.getString("name")
                    val avatarId = obj.getString("avatar_id")
                    val birthMonth = obj.getInt("birth_month")
                    val birthYear = obj.getInt("birth_year")
                    val antiZappingTime = obj.getInt("anti_zapping_time")
                    val contentAgeRating = obj.getBoolean("content_7_age_rating_available")
                    // 84 months is seven years; a child aged 84 months or more gets true for both
                    // the seek-bar and navigation flags when their keys are absent, and a younger
                    // child gets false.
                    val shouldSetMoreThan7 = qualifier.monthsSince(birthMonth,birthYear) >= 84
                    val should18 = obj.optBoolean("seek_bar_enabled", shouldSetMoreThan7)
                    val navigationAgeRating = obj.optBoolean("navigation_7_age_rating_available", shouldSetMoreThan7)

                    // An avatar id that no longer matches any available avatar falls back to a
                    // random one, so the same stored entry can load with a different avatar each
                    // time.
                    val avatar =
                        this@ChildProfileStore.avatarsAvailable.find { it.id == avatarId }
                            ?: this@ChildProfileStore.avatarsAvailable.random()

                    val antiZappingOption = AntiZapping.fromTime(antiZappingTime)

                    add(
                        ChildProfile(
                            id = id,
                            name = name,
                            avatar = avatar,
                            birthMonth = birthMonth,
                            birthYear = birthYear,
                            canLike = true,
                            antiZapping = antiZappingOption,
                            blockedSerieIds = emptyList(),
                            timerDurationInSeconds = 0,
                            contentAgeRating7Available = contentAgeRating,
                            navigationAgeRating7Available = navigationAgeRating,
                            seekBarEnabled = should18,
                            nightModeEnabled = false,
                            nightModeConfig = NightModeConfig.ALL_DAYS,
                            nightModeConfigAllDays = NightModeConfigAllDays(20, 0, 7, 0),
                            nightModeConfigDaily = Weekday.entries.associateWith {
                                NightModeConfigDaily(true, 20, 0, 7, 0)
                            }
                        )
                    )
                }
            }
        }

        profiles.addAll(savedProfiles)
    }
}
