/*
 * Maps a child profile document in Firestore to Kotlin properties. The PropertyName alias r is put
 * on both getter and setter, so reads and writes use the stored field name instead of the Kotlin
 * name, for example hiddenSerieIds for blockedSerieIds.
 */
package app.account.dto

import com.google.firebase.firestore.PropertyName as r
import java.util.Date

/**
 * Every parameter has a default, so Kotlin emits the no-argument constructor Firestore needs.
 * Fields absent from a document keep these defaults, and birthdate then holds the time of
 * construction.
 */
data class ChildProfileFirestoreDto(
    @get:r("parentAccountId") @set:r("parentAccountId")
    var parentAccountId: String = "",

    @get:r("name") @set:r("name")
    var name: String = "",

    @get:r("antiZappingDuration") @set:r("antiZappingDuration")
    var antiZappingDurationInSeconds: Int = 0,

    @get:r("avatarLocalImageId") @set:r("avatarLocalImageId")
    var avatarId: String = "",

    @get:r("birthdate") @set:r("birthdate")
    var birthdate: Date = Date(),

    @get:r("isLikeContentAvailable") @set:r("isLikeContentAvailable")
    var canLike: Boolean = true,

    @get:r("countdownDuration") @set:r("countdownDuration")
    var timerDurationInSeconds: Int = 0, //in seconds

    @get:r("hiddenSerieIds") @set:r("hiddenSerieIds")
    var blockedSerieIds: List<String> = emptyList(),

    @get:r("matureContentAllowed") @set:r("matureContentAllowed")
    var contentAgeRating7Available: Boolean = false, //content for children 7+

    @get:r("matureNavigationAllowed") @set:r("matureNavigationAllowed")
    var navigationAgeRating7Available: Boolean = false, //navigation for children 7+

    @get:r("seekBarAllowed") @set:r("seekBarAllowed")
    var seekBarEnabled: Boolean = false,

    @get:r("nightModeSetting") @set:r("nightModeSetting")
    var nightModeSetting: NightModeSettingDto = NightModeSettingDto()
)
