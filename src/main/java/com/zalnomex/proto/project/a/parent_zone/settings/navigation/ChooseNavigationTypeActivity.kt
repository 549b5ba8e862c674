/*
 * Shows the child profiles for choosing a navigation type and links that list to a shared
 * ChildProfileHolder presenter while the screen is visible. onCreate builds the toolbar, the
 * RecyclerView with its adapter and divider decoration, and gets the presenter from the
 * application component. onStart then attaches this activity as the presenter's selectedProfile
 * and registers the presenter's refresher with the profile state, and onStop undoes both steps.
 * The presenter must be set in onCreate before onStart runs, and only one screen may be attached
 * to it at a time.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.navigation

import com.zalnomex.proto.project.a.R
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.parentzone.garvenex.ChildProfileDividerDecoration
import app.childprofile.ui.ChildProfileListAdapter
import app.dispatch.DelegatingCallbacks
import childprofile.ChildProfileSelection
import childprofile.ChildProfileHolder
import navigationtype.SettingsPresenterProvider
import com.zalnomex.proto.project.a.app.CustomApplication
import androidx.appcompat.app.AppCompatActivity

class ChooseNavigationTypeActivity :
    AppCompatActivity(),
    ChildProfileSelection {

    lateinit var presenter: ChildProfileHolder
    lateinit var adapter: ChildProfileListAdapter

    /**
     * The framework tries Up first; when it has no parent to go to, back-press is the fallback
     * that still closes the screen, so the event is always reported as handled.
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
        setContentView(R.layout.activity_choose_navigation_type)

        val appBar = findViewById<Toolbar>(R.id.appBar)
        setSupportActionBar(appBar)
        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        val taskCategories = findViewById<RecyclerView>(R.id.profiles)
        taskCategories.layoutManager = LinearLayoutManager(this)
        adapter = ChildProfileListAdapter(this, DelegatingCallbacks(this, 7))

        taskCategories.adapter = adapter

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF")
        }

        val itemOffsets = Rect()
        // The spacing resource is converted to whole pixels and handed to the decoration together
        // with the reusable Rect and the divider paint.
        val itemSpacing = taskCategories.context.resources.getDimensionPixelOffset(R.dimen.item_spacing)
        taskCategories.addItemDecoration(ChildProfileDividerDecoration(
            itemSpacing, itemOffsets, paint))

        val component = CustomApplication.getComponent()
        // Reading the lazy value creates or fetches the presenter now, so onStart can use it; if
        // the provider yields another type, this cast throws ClassCastException.
        presenter = SettingsPresenterProvider(component, 0).lazyPresenter.value as ChildProfileHolder
    }

    override fun onStart() {
        super.onStart()
        // A non-null selectedProfile means another screen still holds the presenter, so a second
        // attach fails at once instead of quietly replacing the first.
        if (presenter.selectedProfile != null) {
            throw IllegalStateException("A screen is already attached")
        }
        presenter.selectedProfile = this
        presenter.childProfileManager.profilesState.register(presenter.profileRefresher)
    }

    override fun onStop() {
        super.onStop()
        if (presenter.selectedProfile != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        // Teardown runs onStart's steps in reverse: stop the refresher, then detach, leaving
        // selectedProfile null for the next onStart.
        presenter.childProfileManager.profilesState.unregister(presenter.profileRefresher)
        presenter.selectedProfile = null
    }

}
