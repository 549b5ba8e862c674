package meldetro.seasondetails

import androidx.lifecycle.Observer
import app.profile.ChildProfile
import app.resume.ResumeEpisode
import com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details.SeasonDetailsView

/**
 * Refreshes the presenter's episodes when one of its sources changes:
 * [type] 0 is the child profile, 1 the favorites, any other the resume episode.
 */
class SeasonDetailsObserver(val presenter: SeasonDetailsPresenterImpl, val type: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // Each cast throws if its source emits another type; refreshEpisodes rereads every
                // source itself.
                val childProfile = value as ChildProfile
                // Throws if the screen is already detached; detach removes this observer before
                // clearing the screen.
                val screen = presenter.screen!!
                (screen as SeasonDetailsView).recyclerView.scrollToPosition(0)
                presenter.refreshEpisodes()
            }
            1 -> {
                val episodes = value as List<*>
                presenter.refreshEpisodes()
            }
            else -> {
                val resumeEpisode = value as ResumeEpisode?
                presenter.refreshEpisodes()
            }
        }
    }
}
