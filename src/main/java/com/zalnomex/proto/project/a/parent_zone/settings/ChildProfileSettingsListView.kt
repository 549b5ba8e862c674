/*
 * Hosts a horizontal list of child profiles inside a frame. The constructor wires a RecyclerView
 * to a ChildProfileListAdapter. setData then pushes both the profile list and the flag for showing
 * the add-profile cell from one GarveNexState. The listener can be set either as a field or
 * through setListener.
 */
package com.zalnomex.proto.project.a.parent_zone.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.TypedWrapper
import app.parentzone.garvenex.ChildProfileListAdapter
import app.parentzone.garvenex.ChildProfileListener
import app.parentzone.garvenex.GarveNexState
import com.zalnomex.proto.project.a.R

class ChildProfileSettingsListView constructor (
        context: Context,
        attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val adapter: ChildProfileListAdapter

    @JvmField
    var listener: ChildProfileListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_child_profile_settings_list, this).let {
            val recyclerView: RecyclerView = it.findViewById(R.id.rv_child_profiles)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            adapter = ChildProfileListAdapter(
                    TypedWrapper(this, 17)
            )
            recyclerView.adapter = adapter
        }
    }

    /**
     * Both adapter calls read the same state object, so the profile list and the add-profile flag
     * stay in step.
     */
    fun setData(data: GarveNexState) {
        adapter.updateItems(data.profiles)
        adapter.refreshCanAddProfile(data.showingAddChildProfileCell)
    }

    fun setListener(listener: ChildProfileListener) {
        this.listener = listener
    }
}
