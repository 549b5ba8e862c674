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

class HomeFeedFragmentHolder(
        val delegate: MultiTypeHandler,
        val homeFeedRepository: HomeFeedRepository,
        childProfileManager: ChildProfileManager,
        val analytics: BralaVikAnalytics,
        val lockedContentManager: EpisodeAccessChecker,
        val openedSeasonRepository: OpenedSeasonRepository,
        val currentSectionManager: CurrentSectionManager,
        val serieRepository: SerieRepository
) {

    /**
     * Must be assigned before first use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    var screen: MiddleChildhoodHomeFragment? = null

    /**
     * Read once, when the holder is constructed.
     */
    val childProfile = childProfileManager.defaultProfileState.value

    /**
     * Receives this holder during construction, so it must stay declared after the properties it
     * may read.
     */
    val homeContentObserver = SwitchingObserver(this, 20)

}
