/*
 * Lists child profiles for a seek-bar option setting and attaches this activity to a shared
 * SeekBarOptionPresenter while it is visible. onCreate builds the toolbar, the RecyclerView with
 * its adapter and divider decoration, and resolves the presenter from the application component.
 * onStart sets this activity as the presenter's screen and registers the presenter's refresher
 * with the profile state, and onStop undoes both in reverse order. The presenter must be resolved
 * before onStart, and only one screen may be attached to it at a time.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.seek_bar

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
import app.meldetro.adapter.MultiTypeHandler
import com.zalnomex.proto.project.a.app.CustomApplication
import androidx.appcompat.app.AppCompatActivity
import seekbaroption.SeekBarOptionScreen
import seekbaroption.SeekBarOptionPresenter

class SeekBarOptionActivity :
    AppCompatActivity(),
    SeekBarOptionScreen {

    lateinit var presenter: SeekBarOptionPresenter
    lateinit var adapter: ChildProfileListAdapter

    /**
     * Falls back to back-press when the framework does not handle Up, so the screen still closes
     * and the event always counts as handled.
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
        setContentView(R.layout.activity_seeb_bar_option_settings)

        val appBar = findViewById<Toolbar>(R.id.seekBarOptionAppBar)
        setSupportActionBar(appBar)
        // The toolbar has just been installed as the support action bar, so it is not null here.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        val profiles = findViewById<RecyclerView>(R.id.seekBarOptionProfiles)
        profiles.layoutManager = LinearLayoutManager(this)
        adapter = ChildProfileListAdapter(this, MultiTypeHandler(this, 9))

        profiles.adapter = adapter

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF")
        }

        val itemOffsets = Rect()
        val itemSpacing = profiles.context.resources.getDimensionPixelOffset(R.dimen.item_spacing)
        profiles.addItemDecoration(ChildProfileDividerDecoration(
            itemSpacing, itemOffsets, paint))

        val component = CustomApplication.getComponent()
        // The component is wrapped, its lazyValue is cast to Lazy and then forced, so the
        // presenter exists before onStart; any type other than SeekBarOptionPresenter makes the
        // cast throw.
        this.presenter = (DelegatingCallbacks(component).lazyValue as Lazy<*>).value as SeekBarOptionPresenter

    }

    override fun onStart() {
        super.onStart()
        // Attaching while another screen is still attached throws instead of replacing it.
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
        // Unregister the refresher before detaching, the reverse of onStart, so the next onStart
        // finds screen null.
        presenter.profileManager.profilesState.unregister(presenter.profileRefresher)
        presenter.screen = null
    }

}
