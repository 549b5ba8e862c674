/*
 * Hosts the season details screen, with a toolbar holding back and settings buttons above a
 * vertical RecyclerView fed by a SeasonDetailsAdapter. The init block wires everything once. It
 * gives the adapter a PagerController built around a fresh EventBus and this view, plus a
 * ListenerProxy over this view. The presenter has no value until setPresenter is called, and
 * reading it earlier throws UninitializedPropertyAccessException.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_season_details

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.archive.EventBus
import app.childprofile.ui.ListenerProxy
import androidx.core.view.ViewCompat as ViewBackgroundCompat
import app.parentzone.library.ToolbarScrollListener
import app.pager.PagerController
import app.picker.InsetsPaddingListener

import meldetro.seasondetails.SeasonDetailsAdapter
import meldetro.seasondetails.SeasonDetailsClickListener
import meldetro.seasondetails.SeasonDetailsContract
import meldetro.seasondetails.SeasonDetailsPresenter

import com.bumptech.glide.c_2

class SeasonDetailsView(context: Context, attributes: AttributeSet?): ConstraintLayout(context, attributes), SeasonDetailsContract {

    val recyclerView: RecyclerView
    val adapter: SeasonDetailsAdapter
    lateinit var presenter: SeasonDetailsPresenter
        private set

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_season_details_view, this).also {
            // Both buttons use SeasonDetailsClickListener, and the tag picks the action: 0 for
            // back and 1 for settings.
            it.findViewById<View>(R.id.backbutton).setOnClickListener(SeasonDetailsClickListener(this, 0))
            it.findViewById<View>(R.id.settings_button).setOnClickListener(SeasonDetailsClickListener(this, 1))

            recyclerView = it.findViewById(R.id.recyclerview)
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = layoutManager
            c_2.d(recyclerView, false)

            // Each view gets its own EventBus, which only the PagerController built on the next
            // line shares.
            val eventBus = EventBus()
            val router = PagerController(1, eventBus, this)
            adapter = SeasonDetailsAdapter(router, ListenerProxy(this, 26))
            recyclerView.adapter = adapter

            val toolbar = it.findViewById<Toolbar>(R.id.toolbar)
            ViewBackgroundCompat.setOnApplyWindowInsetsListener(toolbar, InsetsPaddingListener(false, 2))
            // The toolbar receives the list's scroll events, and its padding follows the window
            // insets through InsetsPaddingListener.
            recyclerView.addOnScrollListener(ToolbarScrollListener(toolbar))
        }
    }

    fun setPresenter(presenter: SeasonDetailsPresenter) {
        this.presenter = presenter
    }
}
