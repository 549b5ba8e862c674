/*
 * Feeds a RecyclerView with a season header followed by episode rows. The data comes from the
 * season, episode list, season count and like flag that the presenter assigns before calling
 * notifyDataSetChanged. onCreateViewHolder inflates a header or row layout by view type and wires
 * the matching listener once. onBindViewHolder then maps each position to the header or to an
 * episode and sets every visual state. Until season is assigned, the list reports zero items, so
 * nothing is bound from the uninitialized lateinit fields.
 */
package meldetro.seasondetails

import android.view.View
import com.zalnomex.proto.project.a.R
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.childhood.model.ChildhoodEpisodeModel
import app.childprofile.ui.ListenerProxy
import app.pager.PagerController
import coil.load
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.MiddleChildhoodSeasonDetailsListHeader
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.MiddleChildhoodSeasonDetailsRowView
import season.SeasonMetadata

/** Shows the season header (view type 1003) followed by one row per episode (view type 1002). */
class SeasonDetailsAdapter(listener: PagerController, headerListener: ListenerProxy) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Checked with isInitialized in getItemCount. episodes must be assigned whenever season is,
     * because the count reads it right after that check.
     */
    lateinit var season: SeasonMetadata
    lateinit var episodes: List<ChildhoodEpisodeModel>
    /**
     * Number of seasons in the series. The header shows its see-all-seasons control only when this
     * is greater than 1.
     */
    var seasonCount: Int = 0
    /**
     * When false, no row shows its like button. When true, only unlocked rows do.
     */
    var likeEnabled: Boolean = false
    val listener: SeasonDetailsRowListener = listener
    val headerListener: SeasonDetailsHeaderListener = headerListener

    override fun getItemCount(): Int {
        // One extra item for the header, so 5 episodes give 6 items.
        return if (::season.isInitialized) episodes.size + 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 1003 else 1002
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1003) {
            val headerView = (holder as HeaderViewHolder).headerView
            val season = season
            val seasonCount = seasonCount
            headerView.thumbnailView.load(season.coverUrl)
            headerView.titleView.text = season.title
            headerView.subtitleView.text = headerView.actionHandler.formatSeasonDuration(season)
            headerView.seeAllSeasons.visibility = if (seasonCount > 1) View.VISIBLE else View.GONE
        } else {
            val cellView = (holder as EpisodeRowViewHolder).cellView
            // Shifts by one to skip the header, so position 3 binds episodes[2].
            val episode = episodes[position - 1]
            val likeEnabled = likeEnabled
            cellView.episode = episode
            cellView.playIcon.setImageResource(if (episode.resumeInfo != null) R.drawable.play_resume else R.drawable.play)
            val resumeInfo = episode.resumeInfo
            if (resumeInfo != null) {
                // Progress is a fraction scaled to percent and truncated, so 0.425 shows as 42.
                cellView.progressBar.progress = (resumeInfo.progress * 100).toInt()
                cellView.progressBar.visibility = View.VISIBLE
            } else {
                cellView.progressBar.visibility = View.GONE
            }
            val illustration = cellView.posterView
            val lockableEpisode = episode.lockableEpisode
            illustration.load(lockableEpisode.metadata.coverUrl)
            val metadata = lockableEpisode.metadata
            cellView.titleView.text = metadata.title
            val subtitle = cellView.subtitleView
            val durationFormatter = cellView.imageCache
            // Integer division drops the leftover seconds, so a 150-second duration gives 2. That
            // number both picks the plural form and is the value shown.
            val minutes = metadata.duration / 60
            val resources = (durationFormatter.context as Context).resources
            subtitle.text = resources.getQuantityString(R.plurals.episode_duration_minutes, minutes, minutes)
            val isLocked = lockableEpisode.isLocked
            // Both branches set the lock indicator and the poster alpha, so a recycled row never
            // keeps the previous episode's locked look.
            if (isLocked) {
                cellView.lockIndicator.visibility = View.VISIBLE
                cellView.posterView.alpha = 0.5f
            } else {
                cellView.lockIndicator.visibility = View.GONE
                cellView.posterView.alpha = 1.0f
            }
            cellView.badgeView.visibility = if (episode.isNew) View.VISIBLE else View.GONE
            // The like button needs both the profile's like permission and an unlocked episode.
            cellView.like.visibility = if (likeEnabled && !isLocked) View.VISIBLE else View.GONE
            cellView.like.setImageResource(if (episode.isFavorite) R.drawable.ic_favorite_on else R.drawable.ic_favorite_off)
            android.support.v4.media.session.a_2.C(cellView.divider, episode.hasBeenRead)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than 1003 inflates an episode row.
        return if (viewType == 1003) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.middle_childhood_season_details_list_header, parent, false)
            val header = view as MiddleChildhoodSeasonDetailsListHeader
            // Listeners are attached once per created view and binding never reassigns them, so
            // recycled views keep the same listener.
            header.listener = headerListener
            HeaderViewHolder(header)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.middle_childhood_season_details_episode_row, parent, false)
            val rowView = view as MiddleChildhoodSeasonDetailsRowView
            rowView.listener = listener
            EpisodeRowViewHolder(rowView)
        }
    }
}
