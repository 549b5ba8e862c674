/*
 * Screen that lists a series' seasons and serves as the SerieDetailsView of a
 * SerieDetailsPresenter. onCreate reads the series from the launching intent, gets the presenter
 * from ParamsBuilder and wires the RecyclerView to a SerieDetailsAdapter. onStart attaches the
 * screen to the presenter and registers the presenter's observers on three sources: the current
 * user, the download state of each item that e_2.f yields for the series, and the preview player
 * state. onStop removes those same registrations, stops the player and detaches. The two methods
 * must stay paired because every observer is added with observeForever.
 */
package com.zalnomex.proto.project.a.parent_zone.library.serie_details

import com.zalnomex.proto.project.a.R
import listeners.ActivityHeaderListener
import app.library.seriedetails.ActivitySeasonRowListener as EventRelay
import app.util.AppUtils.getAppScope
import app.params.ParamsBuilder
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.seriedetails.SerieDetails
import app.library.seriedetails.SerieDetailsAdapter
import app.library.seriedetails.SerieDetailsPresenter
import app.library.seriedetails.SerieDetailsView
import app.series.SerieMetadata
import childselection.ChildSelectionScreen
import com.zalnomex.proto.project.a.app.CustomApplication
import com.bumptech.glide.e_2

class SerieDetailsActivity : ChildSelectionScreen(), SerieDetailsView {
    lateinit var presenter: SerieDetailsPresenter
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: SerieDetailsAdapter
    var headerModel: SerieDetails? = null

    /**
     * Lets the base class handle up navigation first and otherwise falls back to back navigation,
     * so the event is always reported as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (super.onSupportNavigateUp()) {
            return true
        }
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        this.setContentView(R.layout.activity_serie_details)
        val toolbar = this.findViewById(R.id.toolbar) as Toolbar
            this.setSupportActionBar(toolbar)
        // The action bar exists once setSupportActionBar has run with the toolbar; its title is
        // set later, in onStart.
        val actionBar = this.getSupportActionBar()!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.show()
        val intent: Intent = this.getIntent()
        // The launching intent must carry a SerieMetadata under this key; without it the non-null
        // assertion throws and the screen fails to open.
        val serie = intent.getParcelableExtra<Parcelable>("serie-metadata")!! as SerieMetadata
        val component = CustomApplication.component
        val appScope = getAppScope()
        // The presenter is exposed as a Lazy, and reading value creates it on first access.
        presenter = ((ParamsBuilder(appScope, serie).presenter as Lazy<*>).value as SerieDetailsPresenter)
        recyclerView = this.findViewById(R.id.recycler_view) as RecyclerView
        // With no item animator, items changed by adapter updates are redrawn without change
        // animations.
        recyclerView.setItemAnimator(null)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)
        adapter = SerieDetailsAdapter(
            EventRelay(this, 7),
            ActivityHeaderListener(this)
        )
        recyclerView.setAdapter(adapter as RecyclerView.Adapter<*>)
    }

    override fun onStart() {
        super.onStart()
        // Only one screen may be attached to the presenter at a time, so a second attach throws
        // rather than replacing the first.
        if (presenter.view != null) {
            throw IllegalStateException("A screen is already attached")
        }
        presenter.view = this
        val serie = presenter.serieMetadata
        // observeForever is not bound to this activity's lifecycle, so each observer added here
        // stays registered until onStop removes it.
        presenter.authenticationManager.getCurrentUser().observeForever(presenter.serieObserver)

        // One download-state registration is made per item yielded for the series, all using the
        // same seasonsObserver.
        val contentIt = e_2.f(serie).iterator()
        while (contentIt.hasNext()) {
            presenter.contentManager.getDownloadState(contentIt.next()).observeForever(presenter.seasonsObserver)
        }

        presenter.metadataPlayer.state().observeForever(presenter.previewObserver)
        val title = serie.title
        val actionBar = this.getSupportActionBar()!!
        actionBar.setTitle(title)
    }

    override fun onStop() {
        super.onStop()

        // Detaching requires this screen to be the attached one, which holds only after onStart
        // attached it.
        if (presenter.view != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }

        presenter.authenticationManager.getCurrentUser().removeObserver(presenter.serieObserver)
        val serie = presenter.serieMetadata
        // Walks the same items as onStart so that every download-state registration is removed.
        val contentIt = e_2.f(serie).iterator()
        while (contentIt.hasNext()) {
            presenter.contentManager.getDownloadState(contentIt.next()).removeObserver(presenter.seasonsObserver)
        }
        val metadataPlayer = presenter.metadataPlayer
        metadataPlayer.state().removeObserver(presenter.previewObserver)

        // Playback is stopped after its observer is removed, and the presenter's view is cleared
        // last, so the next onStart can attach again.
        metadataPlayer.stop()
        presenter.view = null
    }
}
