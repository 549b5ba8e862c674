/*
 * Shows the settings screen and ties it to a SettingsPresenter. onCreate builds the presenter from
 * the application component. onViewCreated binds the version label and a vertical list backed by a
 * LibraryAdapter. onStart attaches the fragment and its two observers, and onStop removes each
 * registration in reverse order.
 */
package com.zalnomex.proto.project.a.parent_zone.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import childselection.ChildSelectionDependencies
import app.parentzone.garvenex.SettingsPresenter
import app.parentzone.library.LibraryAdapter
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication

class SettingsFragment : Fragment(R.layout.fragment_settings) {
    lateinit var presenter: SettingsPresenter

    private lateinit var versionTextView: TextView
    lateinit var adapter: LibraryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val component = CustomApplication.component
        val screenDependencies = ChildSelectionDependencies(component, 2)
        // Obtained in onCreate, before any view exists, so the presenter is ready when onStart
        // attaches this fragment.
        presenter = screenDependencies.lazyPresenter.getValue()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        versionTextView = view.findViewById(R.id.tv_version)
        val recyclerView: RecyclerView = view.findViewById(R.id.rv_settings)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        adapter = LibraryAdapter(requireContext(), AnalyticsTracker(this, 25))
        recyclerView.adapter = adapter
    }

    override fun onStart() {
        super.onStart()

        presenter.attachFragment(this)
        presenter.childProfileManager.profilesState.addObserver(presenter.garveNexObserver)
        // Hidden again on every start, whatever state the label had before.
        versionTextView.visibility = View.GONE
        presenter.authenticationManager.currentUser.observeForever(presenter.authenticationObserver)
    }

    override fun onStop() {
        super.onStop()

        // Undoes the observeForever call from onStart; without it the presenter's observer would
        // stay registered after the screen stops.
        presenter.authenticationManager.currentUser.removeObserver(presenter.authenticationObserver)
        presenter.childProfileManager.profilesState.removeObserver(presenter.garveNexObserver)
        presenter.detachFragment(this)
    }
}
