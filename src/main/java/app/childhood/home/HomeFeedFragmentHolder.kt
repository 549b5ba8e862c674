package app.childhood.home

import app.access.EpisodeAccessChecker
import app.bralavik.analytics.BralaVikAnalytics
import app.meldetro.adapter.MultiTypeHandler
import app.observers.SwitchingObserver
import app.profile.ChildProfileManager
import app.series.SerieRepository
import com.zalnomex.proto.project.a.child_zone.middle_childhood_home.MiddleChildhoodHomeFragment
import openedseasons.OpenedSeasonRepository
import sections.CurrentSectionManager
import app.meldetro.MeldeTroViewHandler

class HomeFeedFragmentHolder(
        val delegate: MultiTypeHandler,
        val homeFeedRepository: HomeFeedRepository,
        childProfileManager: ChildProfileManager,
        val eventSender: BralaVikAnalytics,
        val lockedContentManager: EpisodeAccessChecker,
        val openedSeasonRepository: OpenedSeasonRepository,
        val currentSectionManager: CurrentSectionManager,
        val serieRepository: SerieRepository
) {

    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    var fragment: MiddleChildhoodHomeFragment? = null

    /**
     * Read once, when the holder is constructed.
     */
    val childProfile = childProfileManager.currentProfile.value

    /**
     * Receives this holder during construction, so it must stay declared after the properties it
     * may read.
     */
    val homeContentObserver = SwitchingObserver(this, 20)

    /** The section flag that the home's season lists read. */

    /** The seasons each child has opened. */

    /** The zone router that the handler of this home holds. */
    val navigator: MeldeTroViewHandler get() = delegate.target as MeldeTroViewHandler
}
