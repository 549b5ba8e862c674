/*
 * Shows one catalog character as an image-only cell. setCharacter stores the item and loads its
 * cover with Coil. The whole view reports clicks through a ClickHandler that holds this view and
 * code 12. The listener may be set to null, which clears it.
 */
package com.zalnomex.proto.project.a.parent_zone.library.home_feed

import app.catalog2.CatalogItem
import app.parentzone.home.HeroCellListener
import app.tasks.ClickHandler
import coil.load
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R

class HeroCellView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val illustration: ImageView
    internal var character: CatalogItem? = null
    internal var listener: HeroCellListener? = null

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_library_hero_cell, this)
        illustration = layout.findViewById(R.id.library_hero_illustration)

        setBackgroundResource(R.drawable.background_library_hero_cell)
        setOnClickListener(ClickHandler(this, 12))
    }

    fun setListener(listener: HeroCellListener?) {
        this.listener = listener
    }

    fun setCharacter(character: CatalogItem) {
        this.character = character

        // coverUrl goes straight to Coil's load, which fetches the image asynchronously before
        // setting it on the ImageView.
        illustration.load(character.coverUrl)
    }

}
