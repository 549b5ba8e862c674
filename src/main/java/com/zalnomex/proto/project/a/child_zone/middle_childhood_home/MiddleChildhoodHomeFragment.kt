/*
 * Hosts the middle-childhood home screen: a resume-episode view above a vertical list of sections.
 * onCreate takes two presenters from a module built from the application component and the zone
 * activity's scope, and onViewCreated wires the views to them. onResume attaches this fragment and
 * the resume view to their presenters and starts LiveData observers, and onPause undoes each of
 * those steps. onDestroy removes the repository's favourite, profile and blocked-content observers
 * for the current profile.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import com.zalnomex.proto.project.a.child_zone.middle_childhood_zone.MiddleChildhoodZoneActivity
import com.zalnomex.proto.project.a.child_zone.resume_episode.ResumeEpisodeView
import com.google.firebase.messaging.r
import app.archive.EventBus
import app.cache.ItemClickBinder
import app.childhood.home.HomeFeedFragmentHolder
import org.json.JSONObject
import resume.ResumeEpisodeNavigator
import resume.ResumeEpisodeTarget
import app.search.SearchAdapter

class MiddleChildhoodHomeFragment : Fragment(R.layout.middle_childhood_home_fragment) {

    lateinit var presenter: HomeFeedFragmentHolder
    private lateinit var resumeEpisodePresenter: ResumeEpisodeTarget

    private lateinit var resumeEpisodeScreen: ResumeEpisodeView

    lateinit var sectionAdapter: SearchAdapter

    override fun onDestroy() {
        // Stop observing the home feed sources
        val repository = presenter.homeFeedRepository
        // Each removal looks up its source by the profile id stored on the repository.
        val profileId = repository.childProfileId
        repository.favoriteManager.getCompletedState(profileId).removeObserver(repository.favoriteListener)
        repository.childProfileManager.getProfileState(profileId).removeObserver(repository.childProfileListener)
        repository.contentBlockedManager.observeBlockedSerieIds(profileId).removeObserver(repository.contentBlockedListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // A second onResume without an onPause in between throws here instead of replacing the
        // attached fragment.
        if (presenter.fragment != null) {
            throw IllegalStateException("A screen is already attached.")
        }
        presenter.fragment = this
        val properties = JSONObject()
        properties.put("profile", "middle_childhood")
        presenter.eventSender.appEventLogger.track("children_zone_catalogue_display", properties)
        // observeForever is not tied to a lifecycle, so onPause must remove this observer or it
        // stays subscribed after the fragment leaves the screen.
        presenter.homeFeedRepository.homeFeedLiveData.observeForever(presenter.homeContentObserver)

        // This cast throws ClassCastException if the injected target is any other
        // ResumeEpisodeTarget implementation.
        val resumePresenter = resumeEpisodePresenter as ResumeEpisodeNavigator
        if (resumePresenter.screen != null) {
            throw IllegalStateException("A screen is already attached.")
        }
        resumePresenter.screen = resumeEpisodeScreen
        resumePresenter.resumeEpisodeManager.lastEpisode(resumePresenter.chileProfileId).observeForever(resumePresenter.episodeObserver)
    }

    override fun onPause() {
        super.onPause()
        // These checks mirror the attach checks in onResume, so a pause without a matching resume
        // throws.
        if (presenter.fragment != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        presenter.homeFeedRepository.homeFeedLiveData.removeObserver(presenter.homeContentObserver)
        presenter.fragment = null

        val resumePresenter = resumeEpisodePresenter as ResumeEpisodeNavigator
        if (resumePresenter.screen != resumeEpisodeScreen) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        // The observer is removed before screen is cleared, which reverses the order used in
        // onResume.
        resumePresenter.resumeEpisodeManager.lastEpisode(resumePresenter.chileProfileId).removeObserver(resumePresenter.episodeObserver)
        resumePresenter.screen = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        resumeEpisodeScreen = view.findViewById(R.id.resumeEpisodeView)
        // onViewCreated runs after onCreate, so resumeEpisodePresenter is already set here.
        resumeEpisodeScreen.setPresenter(resumeEpisodePresenter)

        val recyclerView = view.findViewById<RecyclerView>(R.id.sectionRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        val eventBus = EventBus()
        sectionAdapter = SearchAdapter(ItemClickBinder(24, eventBus, this))
        recyclerView.adapter = sectionAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        val zoneActivity = context as MiddleChildhoodZoneActivity
        val scope = zoneActivity.scope
        val component = CustomApplication.component

        val module = r(component, scope)

        // Both lines force Lazy values, and the casts throw if the module holds other types.
        presenter = (module.d as Lazy<*>).value as HomeFeedFragmentHolder
        resumeEpisodePresenter = (module.e as Lazy<*>).value as ResumeEpisodeTarget
    }
}
