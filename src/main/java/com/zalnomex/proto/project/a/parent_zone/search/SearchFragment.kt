/*
 * Drives the search screen. It finds the search field, a results list, a profile list and an
 * empty-state view in the inflated layout, and routes list events and text input toward a
 * SearchController. onCreate obtains that controller from LibraryScopes using the hosting
 * ParentZoneActivity's scope. From onResume to onPause, the controller's fragment field points at
 * this screen, and checks in both methods keep attachment paired. Public getters expose the lists
 * and the empty view under other names.
 */
package com.zalnomex.proto.project.a.parent_zone.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.childprofile.NameTextWatcher
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.parent_zone.ParentZoneActivity
import components.AppComponents
import app.activity.LayoutFragment as BaseFragment
import app.parentzone.library.LibraryScopes
import app.childprofile.ui.ChildProfileListAdapter
import app.search.SearchAdapter
import app.search.SearchController
import app.search.SearchKeyListener

class SearchFragment : BaseFragment(R.layout.screen_search) {

    // Search screen presenter
    lateinit var presenter: SearchController

    private lateinit var emptyView: View

    // Search screen search text field
    lateinit var searchEditText: EditText

    private lateinit var topAdapter: SearchAdapter

    private lateinit var topList: RecyclerView

    private lateinit var bottomAdapter: ChildProfileListAdapter

    private lateinit var bottomList: RecyclerView

    /**
     * Read-only aliases over private lateinit fields. Reading any of them before onViewCreated has
     * assigned it throws UninitializedPropertyAccessException.
     */
    val emptySearchAdapter get() = bottomAdapter
    val emptySearchList get() = bottomList
    val resultSearchAdapter get() = topAdapter
    val resultList get() = topList
    val noResultTv get() = emptyView

    override fun onViewCreated(view: View) {
        this.emptyView = view.findViewById(R.id.emptyView)
        this.searchEditText = view.findViewById<EditText>(R.id.searchTextField).apply {
            // Text changes and key events are handled by separate objects that each receive this
            // fragment.
            addTextChangedListener(NameTextWatcher(1, this@SearchFragment))
            setOnKeyListener(SearchKeyListener(this@SearchFragment))
        }

        this.topList = view.findViewById<RecyclerView>(R.id.searchList).apply {
            layoutManager = LinearLayoutManager(context)
            // The lambda reads presenter only when an event arrives, not when the adapter is
            // built.
            topAdapter = SearchAdapter {
                presenter.onEventReceived(it)
            }
            adapter = topAdapter
        }

        this.bottomList = view.findViewById<RecyclerView>(R.id.profileList).apply {
            layoutManager = LinearLayoutManager(context)
            bottomAdapter = ChildProfileListAdapter {
                presenter.onEventReceived(it)
            }
            adapter = bottomAdapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val activity = requireActivity() as ParentZoneActivity
        // The dependency is cast to SearchController, so a different type fails here at creation
        // rather than on first use.
        presenter = LibraryScopes(AppComponents.get(), activity.scope, 1).lazyDependencies.value as SearchController
    }

    /**
     * Called when the screen becomes visible to the user.
     */
    override fun onResume() {
        super.onResume()
        // Throws IllegalStateException if the controller still holds a screen, so two screens
        // never share one controller.
        check(presenter.fragment == null) { "A screen is already attached." }
        presenter.fragment = this
        presenter.updateResults()

        this.searchEditText.apply {
            // showSoftInput acts on the focused view, so the field is focused first. SHOW_IMPLICIT
            // is a request the system may decline.
            this.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Called when the screen is visible to the user but not accepting user input.
     */
    override fun onPause() {
        // Throws IllegalStateException unless this exact screen is attached, which keeps each
        // detach paired with the attach in onResume. The reference is cleared before the base
        // pause runs.
        check(presenter.fragment == this) { "Cannot detach a screen that is not attached." }
        presenter.fragment = null
        super.onPause()
    }
}
