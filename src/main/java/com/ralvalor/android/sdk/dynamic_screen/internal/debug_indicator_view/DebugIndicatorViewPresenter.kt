package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import debugindicator.DebugIndicatorUserAction
import logging.AppLogger
import time.TimeManager

/**
 * Listens to touches on the debug indicator while it is attached. A touch held for at least
 * [delay] milliseconds is reported to [debugLogger].
 */
internal class DebugIndicatorViewPresenter(
    private val activityHolder: View,
    private val timeTracker: TimeManager,
    private val delay: Long,
    private val debugLogger: AppLogger
) : DebugIndicatorUserAction {

    private var touchDownTimeMillis: Long? = null

    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchDownTimeMillis = timeTracker.currentTimeMillis()
            MotionEvent.ACTION_UP -> {
                val downTime = touchDownTimeMillis
                touchDownTimeMillis = null
                if (downTime != null) {
                    val heldMillis = timeTracker.currentTimeMillis() - downTime
                    if (heldMillis >= delay) {
                        debugLogger.logWarning(TAG, "Debug indicator touched for $heldMillis ms")
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> touchDownTimeMillis = null
        }
        true
    }

    override fun onAttachedToWindow() {
        activityHolder.setOnTouchListener(touchListener)
    }

    override fun onDetachedFromWindow() {
        activityHolder.setOnTouchListener(null)
        touchDownTimeMillis = null
    }

    companion object {
        private const val TAG = "DebugIndicator"
    }
}
