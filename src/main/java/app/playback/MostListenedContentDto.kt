/*
 * Firestore record of how often one content item was played for a child. PropertyName maps each
 * property to its stored field name, and the defaults give Kotlin the no-argument constructor that
 * Firestore's object mapping uses when reading.
 */
package app.playback

import com.google.firebase.firestore.PropertyName
import app.account.dto.ContentKind as JsonPoster

data class MostListenedContentDto(
    @get:PropertyName("contentId")
    @set:PropertyName("contentId")
    var id: String = "",

    @get:PropertyName("contentType")
    @set:PropertyName("contentType")
    var type: JsonPoster = JsonPoster.Episode,

    @get:PropertyName("listeningCount")
    @set:PropertyName("listeningCount")
    var listeningCount: Int = 0,

    @get:PropertyName("parentAccountId")
    @set:PropertyName("parentAccountId")
    var parentAccountId: String = "",
)
