/*
 * Runs one episode row action against the screen's presenter, which must be a
 * SeasonDetailsPresenterImpl; a null episode throws. Any kind other than 1 counts as the like
 * icon.
 */
package meldetro.seasondetails

import android.content.Intent
import app.childhood.model.ChildhoodEpisodeModel
import app.episode.EpisodeId
import com.zalnomex.proto.project.a.child_zone.episode_locked.EpisodeLockedActivity
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.SeasonDetailsView

/**
 * A tap on an episode row of the season details: kind 1 the row (a locked episode opens the
 * locked screen, any other plays from where listening stopped), kind 0 its like icon.
 */
class EpisodeClickEvent(
    private val view: SeasonDetailsView,
    private val episode: ChildhoodEpisodeModel?,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val presenter = view.presenter as SeasonDetailsPresenterImpl
        val model = episode!!
        // The metadata is read before the kind is checked, so both actions depend on the episode.
        val metadata = model.lockableEpisode.metadata
        when (kind) {
            1 -> if (model.lockableEpisode.isLocked) {
                view.context.startActivity(Intent(view.context, EpisodeLockedActivity::class.java))
            } else {
                // Without resume info, the player gets a progress of 0f.
                presenter.router.showPlayer(metadata, model.resumeInfo?.progress ?: 0f)
            }
            else -> {
                val id = EpisodeId(metadata.id)
                // The like icon toggles for the presenter's child: a favorite episode is unliked,
                // and any other episode is liked.
                if (model.isFavorite) {
                    presenter.favoriteManager.unlike(presenter.childProfileId, id)
                } else {
                    presenter.favoriteManager.like(presenter.childProfileId, id)
                }
            }
        }
    }
}
