/*
 * Builds the player screen from a layout inflated into this ConstraintLayout and binds its title,
 * time, seek bar and control views. It wires a PlayerClickListener to every control and to the
 * root, and a PlayerSeekBarListener to the seek bar, so input leaves through those listener
 * objects rather than through methods here. The presenter stays null until setPresenter runs, and
 * the two icon-state methods restyle firstIcon and secondIcon on request.
 */
package com.zalnomex.proto.project.a.child_zone.player

import androidx.core.content.ContextCompat as h_2
import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zalnomex.proto.project.R
import com.bumptech.glide.c_2
import playercontrols.PlayerClickListener
import playercontrols.PlayerPresenter
import playercontrols.PlayerScreen
import playercontrols.PlayerSeekBarListener

class PlayerView(context: Context, attrs: AttributeSet?) :
	ConstraintLayout(context, attrs), PlayerScreen {
	val titleView: TextView
	val subtitleView: TextView
	val backButton: View
	val controlsGroup: Group
	val loadingGroup: Group
	/**
	 * Bound to the content_fullscreen view; during init it is passed to c_2.c only when the screen
	 * is in landscape.
	 */
	val secondIcon: ImageView
	val playPauseButton: ImageView
	val nextButton: View
	val firstIcon: ImageView
	val seekBar: SeekBar
	val currentTimeView: TextView
	val durationView: TextView
	val remainingTimeView: TextView
	/**
	 * Null until setPresenter assigns it; the setter is private, so that method is the only way to
	 * set it from outside.
	 */
	var presenter: PlayerPresenter? = null
		private set


	init {
		// With attachToRoot true, inflate returns this view itself, so every findViewById below
		// searches the children just inflated into this layout.
		val inflater = LayoutInflater.from(context).
		inflate(R.layout.view_reactor_player, this, true)
		setBackgroundResource(R.color.player_background)
		titleView = inflater.findViewById(R.id.content_title)
		subtitleView = inflater.findViewById(R.id.channel_view_name)
		backButton = inflater.findViewById(R.id.back_button)
		secondIcon = inflater.findViewById(R.id.content_fullscreen)
		// Read once at construction, so a later orientation change does not repeat this check
		// unless the view is built again.
		val orientation = getResources().getConfiguration().orientation
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) c_2.c(secondIcon)
		playPauseButton = inflater.findViewById(R.id.play_pause)
		c_2.c(playPauseButton)
		nextButton = inflater.findViewById(R.id.next_button)
		c_2.c(nextButton)
		firstIcon = inflater.findViewById(R.id.sound)
		controlsGroup = inflater.findViewById(R.id.controls_group)
		loadingGroup = inflater.findViewById(R.id.loading_group)
		currentTimeView = inflater.findViewById(R.id.current_time)
		durationView = inflater.findViewById(R.id.duration)
		remainingTimeView = inflater.findViewById(R.id.remaining_time)
		seekBar = inflater.findViewById(R.id.progress_seekbar)
		// The int passed with this view is the only thing that tells these listeners apart: 0
		// backButton, 1 playPauseButton, 2 nextButton, 3 secondIcon, 4 firstIcon and 5 the whole
		// view.
		backButton.setOnClickListener(PlayerClickListener(this, 0))
		playPauseButton.setOnClickListener(PlayerClickListener(this, 1))
		nextButton.setOnClickListener(PlayerClickListener(this, 2))
		secondIcon.setOnClickListener(PlayerClickListener(this, 3))
		firstIcon.setOnClickListener(PlayerClickListener(this, 4))
		setOnClickListener(PlayerClickListener(this, 5))
		seekBar.setOnSeekBarChangeListener(PlayerSeekBarListener(this))
	}

	/**
	 * Always makes firstIcon visible, then styles it. Enabled gives a white background with a
	 * black tint, and disabled gives a transparent background with a white tint. SRC_IN keeps the
	 * icon's shape and replaces its colour with the tint.
	 */
	fun setFirstIconState(isEnabled: Boolean) {
		firstIcon.setVisibility(VISIBLE)
		if (isEnabled) {
			firstIcon.setBackgroundResource(R.drawable.white_background)
			firstIcon.setColorFilter(h_2.getColor(
					getContext(), R.color.black), PorterDuff.Mode.SRC_IN)
		} else {
			firstIcon.setBackgroundResource(R.drawable.transparent_background)
			firstIcon.setColorFilter(h_2.getColor(
					getContext(), R.color.white), PorterDuff.Mode.SRC_IN)
		}
	}

	/**
	 * Same scheme as setFirstIconState, except that the enabled background is
	 * white_fullscreen_background.
	 */
	fun setSecondIconState(isEnabled: Boolean) {
		secondIcon.setVisibility(VISIBLE)
		if (isEnabled) {
			secondIcon.setBackgroundResource(R.drawable.white_fullscreen_background)
			secondIcon.setColorFilter(h_2.getColor(
					getContext(), R.color.black), PorterDuff.Mode.SRC_IN)
		} else {
			secondIcon.setBackgroundResource(R.drawable.transparent_background)
			secondIcon.setColorFilter(h_2.getColor(
					getContext(), R.color.white), PorterDuff.Mode.SRC_IN)
		}
	}

	fun setPresenter(presenter: PlayerPresenter) {
		this.presenter = presenter
	}


}
