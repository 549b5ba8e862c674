/*
 * Shows the parent-zone library as a grid and ties it to a LibraryController obtained in onCreate.
 * onStart attaches this fragment to the controller and registers the feed and current-user
 * observers. onStop checks that this is the attached fragment, removes those observers and
 * detaches it, so start and stop must alternate. onDestroy removes the observers the feed model
 * holds on the series list and on each series. onViewCreated builds the grid, and
 * openSeasonDetails launches the season screen.
 */
package com.zalnomex.proto.project.a.parent_zone.library

import app.feed.TypedWrapper
import app.parentzone.library.GridSpanSizeLookup
import app.parentzone.library.LibraryAdapter
import app.parentzone.library.LibraryController
import app.parentzone.library.LibraryScopes
import app.parentzone.library.SeasonSpacingDecoration
import app.util.AppUtils
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R as AppR
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import com.zalnomex.proto.project.a.parent_zone.library.season_details.SeasonDetailsActivity
import androidx.fragment.app.Fragment as u_2
import season.SeasonMetadata

class LibraryFragment : u_2(AppR.layout.fragment_parent_zone_library) {

    private lateinit var recyclerView: RecyclerView
    lateinit var adapter: LibraryAdapter

    /**
     * This is assigned in onCreate. The fragment lifecycle runs onCreate before onStart, onStop
     * and onDestroy, which all read it.
     */
    lateinit var presenter: LibraryController

    override fun onDestroy() {
        // Stop observing the series list and the sources of every series
        val feedModel = presenter.homeFeedRepository
        val seriesRepository = feedModel.childProfileManager
        seriesRepository.profilesState.removeObserver(feedModel.profilesObserver)
        // Only the series in the list's current value are visited. For each one, the profile,
        // favorites-completion and blocked-ids observers are removed, keyed by that series id.
        for (series in seriesRepository.profilesState.value) {
            seriesRepository.getProfileState(series.id).removeObserver(feedModel.profileObserver)
            val id = series.id
            feedModel.favoriteManager.getCompletedState(id).removeObserver(feedModel.favoritesObserver)
            feedModel.contentBlockedManager.observeBlockedSerieIds(id).removeObserver(feedModel.blockedContentObserver)
        }
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // If any fragment is already attached to this controller, this throws instead of replacing
        // it.
        if (presenter.fragment != null) {
            throw IllegalStateException("A screen is already attached")
        }
        presenter.fragment = this
        // Registrations made with observeForever stay active until they are removed, and onStop
        // removes both of these.
        presenter.homeFeedRepository.feedLiveData.observeForever(presenter.homeFeedObserver)
        presenter.authenticationManager.getCurrentUser().observeForever(presenter.authObserver)
    }

    override fun onStop() {
        super.onStop()
        if (presenter.fragment != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        // The observers are removed in the reverse order of registration, before the fragment
        // reference is cleared.
        presenter.authenticationManager.getCurrentUser().removeObserver(presenter.authObserver)
        presenter.homeFeedRepository.feedLiveData.removeObserver(presenter.homeFeedObserver)
        presenter.fragment = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(AppR.id.parent_zone_library_recycler_view)

        // The same column count feeds the layout manager, the span lookup and the spacing
        // decoration, so all three agree on the grid width.
        val columnCount = resources.getInteger(AppR.integer.parent_zone_grid_columns)
        val layoutManager = GridLayoutManager(context, columnCount)
        val poop = GridSpanSizeLookup(columnCount, 0, this)
        // GridSpanSizeLookup gets the column count and this fragment. Enabling its span index
        // cache lets GridLayoutManager reuse the span indexes it has already computed.
        layoutManager.spanSizeLookup = poop
        poop.isSpanIndexCacheEnabled = true

        recyclerView.setLayoutManager(layoutManager)

        // The adapter receives this fragment only through this TypedWrapper, with code 2.
        val wrapper = TypedWrapper(this, 2)
        adapter = LibraryAdapter(wrapper)
        recyclerView.setAdapter(adapter)

        val itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
        // Turning off change animations stops DefaultItemAnimator from cross-fading an item when
        // it is rebound after a change notification.
        itemAnimator.supportsChangeAnimations = false
        recyclerView.setItemAnimator(itemAnimator)

        val decoration = SeasonSpacingDecoration(this, columnCount)
        recyclerView.addItemDecoration(decoration)
    }

    fun openSeasonDetails(seasonMetadata: SeasonMetadata) {
        val context = requireActivity()
        val intent = Intent(context, SeasonDetailsActivity::class.java)
        // SeasonDetailsActivity has to read the metadata back under this same key.
        intent.putExtra("season-metadata", seasonMetadata)
        context.startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = requireActivity() as ParentZoneActivity

        val appScope = AppUtils.getAppScope()
        // The controller comes from scopes built over the app scope and this activity's scope,
        // read through lazyDependencies and then cast.
        val scopes = LibraryScopes(appScope, activity.scope, 0)
        presenter = scopes.lazyDependencies.value as LibraryController
    }

}
