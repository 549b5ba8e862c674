/*
 * Hosts the series details screen, with a titled toolbar holding back and settings buttons above a
 * vertical RecyclerView. A SerieDetailsAdapter drives the list and receives a DelegatingCallbacks
 * over this view. The presenter is attached later through setPresenter and cannot be read before
 * then. setPreviewStatus is the only contract method shown; it updates the adapter's flag and
 * refreshes the first list position.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_serie_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.ViewCompat as ViewBackgroundCompat
import app.dispatch.DelegatingCallbacks
import app.parentzone.library.ToolbarScrollListener
import app.picker.InsetsPaddingListener

import com.bumptech.glide.c_2

import ui.seasons.SerieDetailsAdapter
import ui.seasons.SerieDetailsContract
import ui.seasons.SerieDetailsPresenter
import ui.seasons.SerieHeaderClickListener

class MiddleChildhoodSerieDetailsView(context: Context, attributes: AttributeSet?): ConstraintLayout(context, attributes), SerieDetailsContract {
    lateinit var presenter: SerieDetailsPresenter
        private set
    val titleView: TextView
    val recyclerView: RecyclerView
    val adapter: SerieDetailsAdapter

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_season_details, this)

        titleView = findViewById(R.id.serie_title)
        recyclerView = findViewById(R.id.serie_recyclerview)
        // With no item animator, the refresh of position 0 in setPreviewStatus redraws that item
        // at once instead of animating the change.
        recyclerView.itemAnimator = null
        c_2.d(recyclerView, false)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        adapter = SerieDetailsAdapter(DelegatingCallbacks(this, 20))
        recyclerView.adapter = adapter

        findViewById<View>(R.id.serie_backbutton).setOnClickListener(SerieHeaderClickListener(this, 0))
        findViewById<View>(R.id.serie_settings_button).setOnClickListener(SerieHeaderClickListener(this, 1))

        val toolbar = findViewById<Toolbar>(R.id.serie_toolbar)
        ViewBackgroundCompat.setOnApplyWindowInsetsListener(toolbar, InsetsPaddingListener(false, 2))
        recyclerView.addOnScrollListener(ToolbarScrollListener(toolbar))
    }

    fun setPresenter(presenter: SerieDetailsPresenter) {
        this.presenter = presenter
    }

    /**
     * The flag is set on the adapter before position 0 is refreshed, so the refresh uses the new
     * value. No other position is refreshed here.
     */
    override fun setPreviewStatus(showFavorite: Boolean) {
        adapter.showFavorite = showFavorite
        adapter.refreshItem(0)
    }
}
