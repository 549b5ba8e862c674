package episodes

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Metadata of an episode.
 *
 * @property id Identifier of this episode.
 * @property title Title of this episode.
 * @property index1Base Position of this episode (1-base).
 * @property synopsis Small description of this episode.
 * @property coverUrl Cover image of this episode.
 * @property duration Length of this episode.
 * @property isFree Indicates that this episode is free.
 * @property availabilityTimeInMillis Time when this episode becomes available.
 * @property jingleUrl Jingle sound of this episode.
 * @property audioUrl Sound corresponding to this episode.
 */
@Parcelize
data class EpisodeMetadata(
    val id: String,
    val title: String,
    val index1Base: Int,
    val synopsis: String,
    val coverUrl: String,
    val duration: Int,
    val isFree: Boolean,
    val availabilityTimeInMillis: Long,
    val jingleUrl: String,
    val audioUrl: String,
) : Parcelable
