/*
 * Displays one lockable season as a cover and a title on a rounded, selectable background. A click
 * anywhere on the cell goes to a SeasonCellListener along with the cell itself and the season's
 * metadata.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.zalnomex.proto.project.a.R
import app.childhood.home.SeasonCellListener as SeasonListener
import season.LockableSeason

class MiddleChildhoodHomeSeasonCellView(
    context: Context,
    attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    internal var content: LockableSeason? = null
    internal var listener: SeasonListener? = null

    private val illustration: ImageView
    private val title: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_home_season_cell_view_a, this)

        illustration = findViewById(R.id.illustration)
        title = findViewById(R.id.title)

        setBackgroundResource(R.drawable.round_corners_manache_40_on_background_selector)
        // Listener and content are read when the click happens, so either may be set after
        // construction, but a click before both are set throws NullPointerException.
        setOnClickListener { listener!!.onSeasonSelected(this, content!!.metadata) }
    }

    fun setContent(content: LockableSeason) {
        this.content = content
        illustration.load(content.metadata.coverUrl)
        title.text = content.metadata.title
    }

    fun setListener(listener: SeasonListener?) {
        this.listener = listener
    }
}
