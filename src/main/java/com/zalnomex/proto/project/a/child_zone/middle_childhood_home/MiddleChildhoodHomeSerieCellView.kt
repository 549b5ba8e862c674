/*
 * Displays one lockable series as a cover and a title. It reuses the season cell layout on a plain
 * rounded, selectable background and hands the whole series to a MiddleChildhoodSerieListener on
 * click.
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
import app.childhood.home.MiddleChildhoodSerieListener
import season.LockableSerie

class MiddleChildhoodHomeSerieCellView(
    context: Context,
    attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    internal var content: LockableSerie? = null
    internal var listener: MiddleChildhoodSerieListener? = null

    private val illustration: ImageView
    private val title: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.middle_childhood_home_season_cell_view_a, this)

        illustration = findViewById(R.id.illustration)
        title = findViewById(R.id.title)

        setBackgroundResource(R.drawable.round_corners_on_background_selector)
        // Listener and content are read at click time with !!, so a tap before both setListener
        // and setContent throws NullPointerException.
        setOnClickListener { listener!!.onSerieClicked(content!!) }
    }

    /**
     * Each call replaces the stored series and starts a new cover load for its URL.
     */
    fun setContent(content: LockableSerie) {
        this.content = content
        illustration.load(content.metadata.coverUrl)
        title.text = content.metadata.title
    }

    fun setListener(listener: MiddleChildhoodSerieListener?) {
        this.listener = listener
    }
}
