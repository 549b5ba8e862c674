/*
 * Builds one episode cell by inflating its layout into this ConstraintLayout and keeping
 * references to its image views. The illustration and the like button each get an
 * EpisodeCellClickListener that holds this cell plus an integer, 0 or 1, which tells the two taps
 * apart. The episode and listener fields are lateinit and are not set here, so whoever binds the
 * cell must assign them before any code reads them.
 */
package com.zalnomex.proto.project.a.child_zone.early_childhood_selection_episode

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.childhood.model.ChildhoodEpisodeModel
import meldetro.selection.EpisodeCellClickListener
import meldetro.selection.EpisodeCellListener

class EarlyChildhoodEpisodeCellView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    lateinit var illustrationView: ImageView

    lateinit var overlayView: ImageView

    lateinit var lockIndicator: ImageView

    lateinit var checkView: ImageView

    lateinit var likeButton: ImageView

    lateinit var episode: ChildhoodEpisodeModel

    lateinit var listener: EpisodeCellListener

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.early_childhood_episode_cell_layout, this)
        // Clipping is turned off for both the children and the padding, so the inflated views may
        // draw outside the cell's bounds.
        clipChildren = false
        clipToPadding = false

        illustrationView = view.findViewById(R.id.episode_illustration_image_view)
        illustrationView.setOnClickListener(EpisodeCellClickListener(this, 0))
        overlayView = view.findViewById(R.id.episode_illustration_overlay)
        lockIndicator = view.findViewById(R.id.episode_lock_image_view)
        checkView = view.findViewById(R.id.episode_check_image_view)
        likeButton = view.findViewById(R.id.episode_like_button)
        likeButton.setOnClickListener(EpisodeCellClickListener(this, 1))
    }
}
