/*
 * A list row that binds one StorageSeasonMetadata to a cover image, a title and a size line, and
 * reports trash clicks to an optional StorageListener. Assigning season fills all three views at
 * once, and the trash handler reads whichever value was assigned last.
 */
package com.zalnomex.proto.project.a.parent_zone.settings.storage

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.zalnomex.proto.project.a.R
import app.storage.seasons.StorageListener
import app.storage.seasons.StorageSeasonMetadata

class StorageSeasonCell(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private lateinit var storageSeason: StorageSeasonMetadata
    private val iconView: ImageView
    private val titleView: TextView
    private val sizeView: TextView
    internal var listener: StorageListener? = null

    var season: StorageSeasonMetadata
        get() = storageSeason
        set(storageSeason) {
            this.storageSeason = storageSeason

            // icon
            val iconUrl = storageSeason.season.coverUrl
            iconView.load(iconUrl)

            // title
            val titleText = storageSeason.season.title
            titleView.text = titleText

            // size
            val sizeText = resources.getString(R.string.storage_size, storageSeason.storedSize / 1_000_000f)
            sizeView.text = sizeText
        }

    fun setListener(listener: StorageListener) {
        this.listener = listener
    }

    init {
        // Inflating with this as the root attaches the layout to the cell, so the lookups below
        // search its children.
        val view = View.inflate(context, R.layout.cell_storage_season, this)
        setBackgroundColor(Color.TRANSPARENT)

        iconView = view.findViewById(R.id.content_icon)
        titleView = view.findViewById(R.id.content_title)
        sizeView = view.findViewById(R.id.content_size)

        val trash = view.findViewById<View>(R.id.trash)
        // A click does nothing while listener is null. season must be set before a click, because
        // reading the unset lateinit field throws.
        trash.setOnClickListener { listener?.onRemoveClicked(storageSeason) }
    }
}
