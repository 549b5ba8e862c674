package com.zalnomex.proto.project.a.parent_zone.library.serie_details

import com.zalnomex.proto.project.a.R
import app.analytics.AnalyticsTracker
import app.profile.EventRelay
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
    var adapter: SerieDetailsAdapter? = null
    var headerModel: SerieDetails? = null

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
        val actionBar = this.getSupportActionBar()!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.show()
        val intent: Intent = this.getIntent()
        val serie = intent.getParcelableExtra<Parcelable>("serie-metadata")!! as SerieMetadata
        val component = CustomApplication.component
        val appScope = getAppScope()
        presenter = ((ParamsBuilder(appScope, serie).presenter as Lazy<*>).value as SerieDetailsPresenter)
        recyclerView = this.findViewById(R.id.recycler_view) as RecyclerView
        recyclerView.setItemAnimator(null)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)
        adapter = SerieDetailsAdapter(
            EventRelay(this, 7),
            AnalyticsTracker(this, 12)
        )
        recyclerView.setAdapter(adapter as RecyclerView.Adapter<*>)
    }

    override fun onStart() {
        super.onStart()
        if (presenter.view != null) {
            throw IllegalStateException("A screen is already attached")
        }
        presenter.view = this
        val serie = presenter.serieMetadata
        presenter.authenticationManager.authState.addObserver(presenter.serieObserver)

        val contentIt = e_2.f(serie).iterator()
        while (contentIt.hasNext()) {
            presenter.contentManager.statusOf(contentIt.next()).addObserver(presenter.seasonsObserver)
        }

        presenter.metadataPlayer.state().addObserver(presenter.previewObserver)
        val title = serie.title
        val actionBar = this.getSupportActionBar()!!
        actionBar.setTitle(title)
    }

    override fun onStop() {
        super.onStop()

        if (presenter.view != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }

        presenter.authenticationManager.authState.removeObserver(presenter.serieObserver)
        val serie = presenter.serieMetadata
        val contentIt = e_2.f(serie).iterator()
        while (contentIt.hasNext()) {
            presenter.contentManager.statusOf(contentIt.next()).removeObserver(presenter.seasonsObserver)
        }
        val metadataPlayer = presenter.metadataPlayer
        metadataPlayer.state().removeObserver(presenter.previewObserver)

        metadataPlayer.stop()
        presenter.view = null
    }
}
