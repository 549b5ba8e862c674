/*
 * Lists stored seasons vertically with a remove action on each row, and serves as the
 * StorageScreen that a StorageSeasonsPresenter drives. onCreate wires the toolbar, list and
 * adapter and builds the presenter. onStart attaches this screen and onStop detaches it, so the
 * presenter reaches the screen only between those calls.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.storage

import adapters.StorageSeasonsAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalnomex.proto.project.a.R
import com.zalnomex.proto.project.a.app.CustomApplication
import androidx.appcompat.app.AppCompatActivity as ToolbarActivity
import scope.getAppScope
import storage.StorageScreen
import app.storage.seasons.StorageSeasonsPresenter

class StorageActivity : ToolbarActivity(), StorageScreen {

    lateinit var presenter: StorageSeasonsPresenter
    lateinit var listView: RecyclerView
    lateinit var adapter: StorageSeasonsAdapter
    lateinit var emptyView: View

    /**
     * Always returns true: when the default up navigation does not handle the press, it falls back
     * to onBackPressed.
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
        setContentView(R.layout.activity_storage)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.run {
            setDisplayHomeAsUpEnabled(true)
            show()
        }

        listView = findViewById(R.id.list)
        listView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The remove callback reads presenter only when a row is clicked, and by then the
        // assignment at the end of onCreate has run.
        adapter = StorageSeasonsAdapter(this) { presenter.removeSeason(it) }
        listView.adapter = adapter

        emptyView = findViewById(R.id.empty_view)
        val component = CustomApplication.component
        val appScope = component.getAppScope()

        // Reading .value runs the lazy initializer at once, so the presenter is created here and
        // is ready for onStart.
        presenter = lazy { StorageSeasonsPresenter(appScope) }.value
    }

    override fun onStart() {
        super.onStart()
        presenter.takeScreen(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropScreen(this)
    }
}
