/*
 * A FrameLayout that inflates the debug indicator layout into itself and forwards window attach
 * and detach events to a presenter, which it builds on first use from the app-wide AppInstance.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.R
import debugindicator.DebugIndicatorUserAction
import sollevik.graph.AppInstance

internal class DebugIndicatorView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, DEFAULT_FLAGS) {

    /**
     * View.inflate with this view as root attaches the layout to this view and returns the root,
     * so this field holds the DebugIndicatorView itself and not the inflated child.
     */
    val indicatorView: View =
        View.inflate(
            context,
            R.layout.dynamic_screen_debug_indicator_view,
            this
        )

    /**
     * Built lazily on the first attach, so AppInstance.instance must already be set by then or the
     * !! throws; the view passes itself as activityHolder.
     */
    private val userAction: DebugIndicatorUserAction by lazy {
        DebugIndicatorViewPresenter(
            activityHolder = this,
            timeTracker = AppInstance.instance!!.timeTracker,
            delay = AppInstance.instance!!.config.debug.debugIndicatorTouchDetectDelayMillis,
            debugLogger = AppInstance.instance!!.debugLogger
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }

    companion object {
        private const val DEFAULT_FLAGS: Int = 0
    }
}
