/*
 * Shows anti-zapping settings as a vertical list of child profiles driven by a presenter. onCreate
 * sets up the toolbar, list, adapter and divider, then obtains the presenter. onStart makes this
 * activity the presenter's single screen and subscribes its callback to profile state, and onStop
 * undoes both. The checks make a second attach, or a detach by a screen that is not attached, fail
 * with IllegalStateException.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.anti_zapping

import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.childprofile.ui.AntiZappingDependencies
import app.childprofile.ui.AntiZappingListAdapter
import app.childprofile.ui.AntiZappingScreen
import antizapping.AntiZappingPresenter as ChildProfileHolder
import app.childprofile.ui.ListenerProxy
import app.parentzone.garvenex.ChildProfileDividerDecoration
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication

class AntiZappingActivity : AppCompatActivity(), AntiZappingScreen {
    lateinit var adapter: AntiZappingListAdapter
    lateinit var presenter: ChildProfileHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_anti_zapping)

        setSupportActionBar(findViewById(R.id.toolbar))
        // The toolbar was just installed as the action bar, and the !! assertion relies on that
        // call.
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        val recyclerView: RecyclerView = findViewById(R.id.rv_anti_zapping)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = AntiZappingListAdapter(this, ListenerProxy(this, 0))
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration()

        presenter = CustomApplication.component.let {
            AntiZappingDependencies(it, 0).lazyPresenter.value
        }
    }

    override fun onStart() {
        super.onStart()

        check(presenter.listener == null) { "A screen is already attached" }
        presenter.listener = this
        // Subscribed only after the listener is set; onStop unsubscribes before clearing the
        // listener, so the two are set and cleared as a pair.
        presenter.childProfileManager.profilesState.addObserver(presenter.callback)
    }

    override fun onStop() {
        super.onStop()

        check(presenter.listener == this) { "Cannot detach a screen that is not attached." }
        presenter.childProfileManager.profilesState.removeObserver(presenter.callback)
        presenter.listener = null
    }

    override fun onSupportNavigateUp(): Boolean {
        // When default up navigation does not handle the event, the activity falls back to back
        // navigation, so this always returns true.
        if (super.onSupportNavigateUp()) {
            return true
        }
        onBackPressed()
        return true
    }

    /**
     * Takes no arguments, so the call in onCreate resolves to this private extension rather than
     * RecyclerView's own addItemDecoration.
     */
    private fun RecyclerView.addItemDecoration() {
        // Alpha 0x33 is 51 of 255, which gives white at roughly 20% opacity.
        val decorationColor = android.graphics.Color.parseColor("#33FFFFFF")
        val mSeparatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = decorationColor
        }
        val offset = context.resources.getDimensionPixelOffset(R.dimen.child_avatar_list_divider_inset)
        // An empty Rect, so all four sides are zero.
        val padding = Rect()
        addItemDecoration(ChildProfileDividerDecoration(offset, padding, mSeparatorPaint))
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
