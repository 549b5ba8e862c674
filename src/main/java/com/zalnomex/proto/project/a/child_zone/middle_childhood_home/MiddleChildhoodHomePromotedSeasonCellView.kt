/*
 * Displays one promoted season as a cover image and a title, and reports taps on the item view to
 * a PromotedSeasonListener. setSeason stores the season for the click handler and loads its cover
 * with Coil.
 */
package com.zalnomex.proto.project.a.child_zone.middle_childhood_home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.zalnomex.proto.project.a.R
import home.PromotedSeasonListener
import season.SeasonMetadata

class MiddleChildhoodHomePromotedSeasonCellView(
    context: Context,
    attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    internal var season: SeasonMetadata? = null
    internal var listener: PromotedSeasonListener? = null

    private val illustration: ImageView
    private val title: TextView

    init {
        val root = LayoutInflater.from(getContext()).inflate(R.layout.middle_childhood_home_promoted_season_cell_view, this)
        illustration = root.findViewById(R.id.promotedSeasonIllustration)
        title = root.findViewById(R.id.promotedSeasonTitle)
        // Listener and season are read at tap time with !!, so a tap before both setListener and
        // setSeason throws NullPointerException.
        root.findViewById<View>(R.id.promotedSeasonItemView).setOnClickListener { listener!!.onPromotedSeasonClicked(season!!) }
    }

    fun setListener(listener: PromotedSeasonListener?) {
        this.listener = listener
    }

    fun setSeason(season: SeasonMetadata) {
        this.season = season
        // Coil's load extension starts an asynchronous image request for this URL.
        illustration.load(season.coverUrl)
        title.text = season.title
    }
}
