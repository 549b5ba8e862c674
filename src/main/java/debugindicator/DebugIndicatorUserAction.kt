/*
 * Forwards the debug indicator view's window attach and detach.
 */
package debugindicator

/**
 * What the debug indicator view forwards from its window attachment.
 */
interface DebugIndicatorUserAction {
    fun onAttachedToWindow()

    fun onDetachedFromWindow()
}
