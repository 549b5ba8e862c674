/*
 * Shows one season's details in a scrolling list under a collapsing-style toolbar. onCreate reads
 * the SeasonMetadata passed in the launching intent, gets the matching SeasonPresenter from
 * ParamsBuilder, and sets up the RecyclerView with a SeasonDetailsAdapter whose episode-row and
 * header handlers are bound to this activity. The presenter is attached to this screen in onStart
 * and detached in onStop, so it only drives the screen while the screen is started.
 */
package com.zalnomex.proto.project.a.parent_zone.library.season_details

import com.zalnomex.proto.project.a.R
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parentzone.library.ToolbarScrollListener
import app.season.presenter.SeasonDetailsAdapter
import app.season.presenter.SeasonDetailsView
import app.season.presenter.SeasonPresenter
import childselection.ChildSelectionScreen
import com.zalnomex.proto.project.a.app.CustomApplication
import app.params.ParamsBuilder
import callbacks.SeasonHeaderHandler
import listeners.EpisodeRowHandler
import season.LockableSeason
import season.SeasonMetadata

class SeasonDetailsActivity :
    ChildSelectionScreen(),
    SeasonDetailsView {

    /**
     * Assigned in onCreate and used by onStart/onStop; reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SeasonPresenter
    lateinit var recyclerView: RecyclerView

    lateinit var adapter: SeasonDetailsAdapter
    var lockableSeason: LockableSeason? = null

    companion object { const val DEFAULT_VALUE = 0 }

    /**
     * Tries the default up navigation first and falls back to onBackPressed, returning true in
     * both cases so the up press is always reported as handled.
     */
    override fun onSupportNavigateUp() = if (super.onSupportNavigateUp()) {
        true
    } else {
        onBackPressed()
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_season_details)

        // Precondition: the intent must carry a SeasonMetadata under "season-metadata", otherwise
        // the !! or the cast throws.
        val seasonMetadata = intent.getParcelableExtra<Parcelable>("season-metadata")!! as SeasonMetadata

        val activityComponent = CustomApplication.component
        // The graph builds the presenter lazily for this season
        presenter = ParamsBuilder(activityComponent, seasonMetadata).presenter.value as SeasonPresenter

        recyclerView = findViewById(R.id.activity_season_details_recyclerview)
        // With no item animator, item changes are not animated when the adapter updates rows.
        recyclerView.itemAnimator = null
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        adapter = SeasonDetailsAdapter(
            EpisodeRowHandler(this),
            SeasonHeaderHandler(this)
        )
        recyclerView.adapter = adapter

        val toolbar: Toolbar = findViewById(R.id.activity_season_details_toolbar)
        recyclerView.addOnScrollListener(ToolbarScrollListener(toolbar))
        setSupportActionBar(toolbar)

        // Non-null here only because setSupportActionBar ran just above; swapping the order would
        // make !! throw.
        val supportActionBar = getSupportActionBar()!!
        supportActionBar.setTitle("")

        // The up arrow this enables is handled by onSupportNavigateUp.
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.show()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachScreen(this)
    }

    override fun onStop() {
        super.onStop()
        // Mirrors attachScreen in onStart, so each attach is paired with one detach.
        presenter.detachScreen(this)
    }
}
