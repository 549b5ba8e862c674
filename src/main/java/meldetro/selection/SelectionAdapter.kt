/*
 * Binds either episode cells or season cells into a RecyclerView, with kind fixed by the public
 * constructor used and the listener kept as Any until a holder is created. onCreateViewHolder
 * inflates the matching cell layout and casts the listener back to the type that constructor took.
 * onBindViewHolder then casts both the holder and the item to that kind's types. items is filled
 * from outside, and isFavorite is one flag shared by every cell, so callers change them and then
 * notify the adapter.
 */
package meldetro.selection

import android.view.View
import com.zalnomex.proto.project.a.R
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.cache.ItemClickBinder
import app.childhood.model.ChildhoodEpisodeModel
import app.childhood.model.ChildhoodSeasonModel
import sections.EarlyChildhoodSectionListener
import meldetro.seasonselection.SeasonCellViewHolder
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode.EarlyChildhoodEpisodeCellView
import com.zalnomex.proto.project.a.child_zone.early_childhood_selection_season.EarlyChildhoodSeasonCellView
import coil.load

// kind 0 shows episodes, any other kind shows seasons
class SelectionAdapter private constructor(val kind: Int, val listener: Any) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Controls whether every cell's like button is visible; the item's own liked state, which
     * picks the button image, is separate.
     */
    var isFavorite: Boolean = false
    /**
     * Holds ChildhoodEpisodeModel items for kind 0 and ChildhoodSeasonModel items otherwise; any
     * other item type throws ClassCastException on bind.
     */
    val items: ArrayList<Any> = ArrayList()

    constructor(listener: EarlyChildhoodSectionListener) : this(0, listener)

    constructor(listener: ItemClickBinder) : this(1, listener)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val episodeHolder = holder as EpisodeViewHolder
                val episode = items[position] as ChildhoodEpisodeModel
                val isFavorite = this.isFavorite
                val cellView = episodeHolder.cellView
                // The model is stored on the cell so its click listener reads the episode bound
                // now, since holders are reused for other positions.
                cellView.episode = episode
                val illustration = cellView.illustrationView
                val coverUrl = episode.lockableEpisode.metadata.coverUrl
                illustration.load(coverUrl)
                // Locked episodes are dimmed to half opacity and their illustration made
                // non-clickable. Both branches set all three properties so that a reused cell does
                // not keep the previous item's state.
                if (episode.lockableEpisode.isLocked) {
                    cellView.lockIndicator.visibility = View.VISIBLE
                    cellView.illustrationView.alpha = 0.5f
                    cellView.illustrationView.isClickable = false
                } else {
                    cellView.lockIndicator.visibility = View.GONE
                    cellView.illustrationView.alpha = 1f
                    cellView.illustrationView.isClickable = true
                }
                android.support.v4.media.session.a_2.C(cellView.overlayView, episode.isNew)
                android.support.v4.media.session.a_2.C(cellView.likeButton, isFavorite)
                android.support.v4.media.session.a_2.C(cellView.checkView, episode.hasBeenRead)
                // The image follows the item's own liked state and is reset on every bind.
                cellView.likeButton.setImageResource(if (episode.isFavorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off)
            }
            else -> {
                val seasonHolder = holder as SeasonCellViewHolder
                val season = items[position] as ChildhoodSeasonModel
                val isFavorite = this.isFavorite
                val cellView = seasonHolder.seasonCellView
                // The season is stored on the cell for the same reuse reason as the episode
                // branch.
                cellView.season = season
                val coverImageView = cellView.coverImageView
                val coverUrl = season.season.coverUrl
                coverImageView.load(coverUrl)
                android.support.v4.media.session.a_2.C(cellView.badgeView, season.isNew)
                android.support.v4.media.session.a_2.C(cellView.likeButton, isFavorite)
                android.support.v4.media.session.a_2.C(cellView.thumbnailView, season.hasBeenRead)
                cellView.likeButton.setImageResource(if (season.isFavorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off)
            }
        }
    }

    /**
     * viewType is ignored, so every holder's layout depends only on kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (kind) {
            0 -> {
                // attachToRoot is false so the RecyclerView attaches the view itself, and the cast
                // requires the layout root to be an EarlyChildhoodEpisodeCellView.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.early_childhood_episode_cell, parent, false) as EarlyChildhoodEpisodeCellView
                return EpisodeViewHolder(view, listener as EarlyChildhoodSectionListener)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.early_childhood_season_cell, parent, false) as EarlyChildhoodSeasonCellView
                return SeasonCellViewHolder(view, listener as ItemClickBinder)
            }
        }
    }
}
