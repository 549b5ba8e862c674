/*
 * Lists child profiles with their night-mode settings and attaches this activity to a shared
 * NightModePresenter while it is visible. onCreate sets up the toolbar, the RecyclerView with its
 * adapter and divider decoration, and obtains the presenter through SettingsPresenterProvider.
 * onStart stores this activity as the presenter's screen and registers the presenter's refresher
 * with the profile state, and onStop reverses both. The presenter must exist before onStart, and a
 * second screen cannot attach while one is already attached.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.night_mode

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
import app.childprofile.ui.ListenerProxy as ChildProfileListCallbacks
import navigationtype.SettingsPresenterProvider
import nightmode.NightModePresenter
import nightmode.NightModeScreen
import com.zalnomex.proto.project.a.app.CustomApplication
import androidx.appcompat.app.AppCompatActivity

class NightModeActivity : AppCompatActivity(), NightModeScreen {

    lateinit var presenter: NightModePresenter

    lateinit var mAdapter: ChildProfileListAdapter

    /**
     * When the framework cannot handle Up, back-press closes the screen instead, so this always
     * returns true.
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
        setContentView(R.layout.activity_night_mode)

        val appBar = findViewById<Toolbar>(R.id.nightModeAppBar)
        setSupportActionBar(appBar)
        // The toolbar was installed one line earlier, so the non-null assertion holds here.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        val taskCategories = findViewById<RecyclerView>(R.id.nightModeProfiles)
        taskCategories.layoutManager = LinearLayoutManager(this)
        mAdapter = ChildProfileListAdapter(this, ChildProfileListCallbacks(this, 13), 0.toByte())

        taskCategories.adapter = mAdapter

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF")
        }

        val itemOffsets = Rect()
        val itemSpacing = taskCategories.context.resources.getDimensionPixelOffset(R.dimen.item_spacing)
        taskCategories.addItemDecoration(ChildProfileDividerDecoration(
            itemSpacing, itemOffsets, paint))

        val component = CustomApplication.getComponent()
        // Forces the provider's lazy presenter; anything other than a NightModePresenter makes
        // this cast throw ClassCastException.
        presenter = SettingsPresenterProvider(component, 1).lazyPresenter.value as NightModePresenter
    }

    override fun onStart() {
        super.onStart()
        // A presenter can serve only one screen, so a leftover attachment makes this throw instead
        // of being overwritten.
        if (presenter.screen != null) {
            throw IllegalStateException("A screen is already attached")
        }
        presenter.screen = this
        presenter.profileManager.profilesState.register(presenter.profileRefresher)
    }

    override fun onStop() {
        super.onStop()
        if (presenter.screen != this) {
            throw IllegalStateException("Cannot detach a screen that is not attached.")
        }
        // Unregister first, then detach, mirroring onStart in reverse so the presenter is left
        // unattached.
        presenter.profileManager.profilesState.unregister(presenter.profileRefresher)
        presenter.screen = null
    }
}
