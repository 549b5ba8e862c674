/*
 * Lists the child profiles with their timers in a vertical RecyclerView. onCreate sets up the
 * toolbar, creates the presenter from the app scope, then builds the adapter and a divider
 * decoration for the list. The presenter is attached to this view in onStart and detached in
 * onStop. Up navigation falls back to back handling when the default does not handle it.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.child_timer

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ralralor.ChildProfileAdapter
import ralralor.RalraLorPresenter
import ralralor.RalraLorView
import app.childprofile.ui.ListenerProxy
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import app.parentzone.garvenex.ChildProfileDividerDecoration
import app.util.AppUtils

/**
 * An activity displaying the child profiles with their timers.
 */
class RalraLorActivity : AppCompatActivity(), RalraLorView {
    lateinit var presenter: RalraLorPresenter
    lateinit var adapter: ChildProfileAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_child_timer)

        setSupportActionBar(findViewById(R.id.child_timer_toolbar))
        with(supportActionBar!!) {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        val injector = CustomApplication.component
        val scope = AppUtils.getAppScope()
        // The lazy value is read at once, so the presenter is created eagerly, before onStart
        // calls attach.
        presenter = lazy { RalraLorPresenter(scope) }.value
        val recyclerView = findViewById<RecyclerView>(R.id.list)

        recyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter is kept in a field so it stays reachable after onCreate.
        adapter =
            ChildProfileAdapter(
                this,
                ListenerProxy(this, 0)
            )
        recyclerView.adapter = adapter
        // Dividers are drawn in white at alpha 0x33, which is 51 of 255 or about 20% opacity, with
        // anti-aliasing.
        val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF")
        }
        // getDimensionPixelOffset converts the dimension to whole pixels by truncating it.
        val dividerHorizontalPadding = recyclerView.context.resources.getDimensionPixelOffset(R.dimen.padding_regular)
        // An empty Rect gives all-zero insets.
        val dividerInsets = Rect()
        recyclerView.addItemDecoration(
            ChildProfileDividerDecoration(
                dividerHorizontalPadding,
                dividerInsets,
                dividerPaint
            )
        )
    }

    override fun onStart() {
        super.onStart()
        presenter.attach(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detach(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        if (super.onSupportNavigateUp()) {
            return true
        }

        onBackPressed()
        return true
    }
}
