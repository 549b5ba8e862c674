/*
 * Maps a Firestore favorite document, stored under contentId and contentType, to renamed Kotlin
 * properties.
 */
package app.account.dto

import com.google.firebase.firestore.PropertyName as r
import java.util.Date

/**
 * Defaults give Firestore its no-argument constructor, and missing fields keep them.
 */
data class FavoriteDto(
    @get:r("contentId") @set:r("contentId")
    var id: String = "",

    @get:r("contentType") @set:r("contentType")
    var type: ContentKind = ContentKind.Episode,

    @get:r("creationDate") @set:r("creationDate")
    var creationDate: Date = Date(),

    @get:r("parentAccountId") @set:r("parentAccountId")
    var parentAccountId: String = ""
)
