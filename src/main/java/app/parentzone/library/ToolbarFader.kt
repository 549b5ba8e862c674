/*
 * Fades a toolbar's background drawable in and out as a list scrolls, and also serves as an
 * EventSender that forwards events to an AnalyticsTracker. The Toolbar constructor mutates the
 * background so alpha changes stay on this toolbar, starts it transparent and marks visible, which
 * here means faded out. The no-argument constructor leaves toolbar, background, listener and
 * animator null. updateToolbarAlpha starts an animation only when the state flips.
 */
package app.parentzone.library

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar
import app.dropdown.AlphaAnimatorListener as AlphaUpdateListener
import app.analytics3.AnalyticsTracker
import app.analytics3.RequestQueueWorker
import app.events.EventSender
import app.inapp.onboarding.DispatchRunnable
import events.EventKitState

class ToolbarFader : EventSender {

    var animator: Any? = null
    var background: Any? = null
    var alphaListener: Any? = null
    var visible: Boolean = false
    var toolbar: Any? = null

    override fun sendEvent(eventType: String, value: String?) {
        val message = "Null value for event type: " + eventType
        if (value == null) {
            throw NullPointerException("Object can not be null. " + message)
        }
        val sender = background as AnalyticsTracker
        "Null event type: " + eventType
        "Null value for event type: " + eventType
        val handlerHolder = sender.handler
        // Logging runs directly when already on the tracker handler's thread; otherwise it is
        // posted to that handler.
        if (handlerHolder.looper.thread == Thread.currentThread()) {
            sender.log(eventType, value)
        } else {
            val task = DispatchRunnable(sender, eventType, value, 19)
            handlerHolder.post(task)
        }
        // visible acts as a once flag here, so the id lookup is started at most once per instance.
        if (!EventKitState.disableAdvertisingIdentifiers && !visible) {
            visible = true
            RequestQueueWorker(this, 0).start()
        }
    }

    fun logEvent(eventType: String, value: String?) = sendEvent(eventType, value)

    // Fades the toolbar background out near the top of the list and in once scrolled past half its height
    fun updateToolbarAlpha(scrollY: Int) {
        // The threshold is half the toolbar height: at 112 px it is 56.0, so scrollY 60 fades the
        // background in to 255 over 350 ms, and scrolling back to 56 fades it out to 0.
        val toolbarHeight: Float = (toolbar as Toolbar).height.toFloat()/2.0f
        val toBeVisible: Boolean = scrollY <= toolbarHeight
        val listener = alphaListener as AlphaUpdateListener
        val drawable = background as Drawable

        when {
            toBeVisible && !visible -> {
                visible = true
                val vAnim = ValueAnimator.ofInt(drawable.alpha, 0)
                vAnim.duration = 350L
                vAnim.addUpdateListener(listener)
                (animator as ValueAnimator?)?.cancel()
                animator = vAnim
                vAnim.start()
            }
            !toBeVisible && visible -> {
                visible = false
                val vAnim = ValueAnimator.ofInt(drawable.alpha, 255)
                vAnim.duration = 350L
                vAnim.addUpdateListener(listener)
                (animator as ValueAnimator?)?.cancel()
                animator = vAnim
                vAnim.start()
            }
            else -> {
                return
            }
        }
    }

    constructor(toolbar: Toolbar) {
        this.toolbar = toolbar
        val drawable = toolbar.background.mutate()
        this.background = drawable
        this.alphaListener = AlphaUpdateListener(this, 1)
        drawable.alpha = 0
        this.visible = true
    }

    constructor()
}
