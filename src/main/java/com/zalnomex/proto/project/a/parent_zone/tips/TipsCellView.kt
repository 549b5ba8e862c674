/*
 * A card that shows one tip and, when tapped, passes its current TipsMetadata to the listener
 * given through setListener.
 */
package com.zalnomex.proto.project.a.parent_zone.tips

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.tips.TipsMetadata
import app.childhood.tips.TipsListener
import com.zalnomex.proto.project.a.R
import com.google.android.material.card.MaterialCardView

class TipsCellView(context: Context, attrs: AttributeSet?) : MaterialCardView(context, attrs) {
    var position: Int = -1
    var listener: TipsListener? = null
        private set
    val iconView: ImageView
    val titleView: TextView

    var tip: TipsMetadata? = null

    fun setListener(listener: TipsListener) {
        this.listener = listener
    }

    init {
        val inflater = LayoutInflater.from(context)
        val root: View = inflater.inflate(R.layout.cell_tips, this)
        iconView = root.findViewById(R.id.tips_icon)
        titleView = root.findViewById(R.id.tips_title)

        // Taps are ignored unless both tip and listener are set. The tip is read at click time, so
        // assigning a new tip changes what gets reported.
        setOnClickListener { tip?.let { listener?.onTipClicked(it) } }

    }
}
