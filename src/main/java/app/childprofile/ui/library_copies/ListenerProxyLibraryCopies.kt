// Pasted library internals moved aside from ListenerProxy: out of the build (see README).
package app.childprofile.ui

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import com.google.android.gms.internal.ads.zzakn
import com.google.android.gms.internal.ads.zzcig
import com.google.android.material.behavior.SwipeDismissBehavior
import java.util.concurrent.TimeoutException
import org.json.JSONException
import org.json.JSONObject
import app.analytics.logging.LoggerImpl
import app.bralavik.analytics.BralaVikAnalytics
import app.bralavik.analytics.SdkContext
import app.coroutines.SuspendCallback
import app.crash.BreadcrumbHandler
import app.crash.BreadcrumbTask
import app.crash.CrashController
import app.crash.TaskUtils
import app.crash.UncaughtExceptionTask
import app.flow.state.ValueCollector
import app.flow.state.ValueFlow
import app.menu.CascadingPopup
import app.menu.MenuItemModel
import app.menu.MenuModel
import app.menu.SubMenuModel
import app.menu.popup.ActionPresenter
import app.settings.SettingsProvider
import app.tasks.DelayedTask
import com.google.android.gms.internal.ads.zzaki
import app.accessibility.ViewCommand
import app.crash.breadcrumbs.BreadcrumbProvider
import app.crash.events.EventReceiver
import app.flow.state.FlowSource
import app.menu.MenuCallback
import app.menu.popup.ActionMenuListener
import app.menu.popup.MenuItemHoverCallback
import app.menu.popup.PopupItemListener
import app.menu.popup.PopupStateListener

/**
 * Acts as many listener and delegate types at once: each method casts target to the one type it
 * needs (CascadingPopup, ActionPresenter, BreadcrumbHandler, LoggerImpl and so on) and works on
 * it. The constructor used must therefore leave in target the object that the called method
 * expects, or the cast throws ClassCastException.
 */
class ListenerProxyLibraryCopies : PopupStateListener, PopupItemListener, ValueFlow, FlowSource,
    BreadcrumbProvider, EventReceiver, MenuItemHoverCallback,
    MenuCallback, ActionMenuListener, zzaki, ViewCommand {

    /**
     * Set by every constructor. The LoggerImpl constructors fix it at 18, and the kind-only
     * constructor branches on it once, while building.
     */
    var kind: Int = 0

    /**
     * The delegate of every method. It may be replaced later by setEventReceiver, which stores its
     * handler here.
     */
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Only kind 14 fills target here. Any other kind leaves target null, so a method that casts
     * target without a null check then fails.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // Kind 14 works on the access token shared preferences
            14 -> {
                // Read through the application context that SdkContext supplies, in private mode,
                // so the file is shared with any other code that opens the same name.
                val sharedPreferences = SdkContext.applicationContext()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)
                this.target = sharedPreferences
            }
        }
    }

    /**
     * Stores the handler where logEvent looks for it, so events logged before this call are
     * dropped. The debug line is written only when the crash-reporting tag allows level 3 (DEBUG).
     */
    override fun setEventReceiver(handler: BreadcrumbHandler) {
        this.target = handler
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Passes the value straight on to zze of the target.
     */
    override fun zza(zzakn: zzakn) {
        (this.target as zzcig).zze(zzakn)
    }

    /**
     * Turns an analytics event into a breadcrumb line: the fixed prefix plus the JSON from
     * buildEventJson. Its timestamp is measured from core.startTime, not from the epoch; for
     * example, a start time of 1000 and a current time of 1500 give 500. The line is handed to the
     * controller's worker, so writing it happens off this thread. A null target drops the event,
     * and a serialization failure drops it with a warning.
     */
    override fun logEvent(event: Bundle, eventName: String) {
        val wrapper = target as BreadcrumbHandler?
        if (wrapper != null) {
            try {
                val breadcrumbString = "\$A\$:" + buildEventJson(event, eventName)
                val core = wrapper.core
                val timestamp = System.currentTimeMillis() - core.startTime
                val handler = core.controller
                handler.worker.submit(BreadcrumbTask(handler, timestamp, breadcrumbString))
            } catch (e: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }

    /**
     * Events are dropped while BralaVikAnalytics reports that it is disabled. The target must be
     * the LoggerImpl that the LoggerImpl constructors store.
     */
    fun forwardEvent(event: Bundle, eventName: String) {
        if (BralaVikAnalytics.isEnabled()) {
            (this.target as LoggerImpl).logEvent(event, eventName)
        }
    }

    @JvmOverloads
    constructor(context: Context, str: String? = null) : this(LoggerImpl(context, str))

    constructor(loggerImpl: LoggerImpl) {
        this.kind = 18
        this.target = loggerImpl
    }

    /**
     * Passing null to removeCallbacksAndMessages first clears every pending hover action of the
     * popup, whatever its menu. The hovered menu is found by identity among the menus on show, and
     * the next entry is the menu shown after it. With menus [A, B, C], a hover in B yields C and a
     * hover in C yields null. If the menu is not on show, the method returns after the clearing
     * and posts nothing.
     */
    override fun scheduleShow(menu: MenuModel, item: MenuItemModel) {
        val handler = target as CascadingPopup
        // Remove all pending messages
        handler.handler.removeCallbacksAndMessages(null)
        // Find the index of the hovered menu
        val cards = handler.showingMenus
        var index = cards.indexOfFirst {
            menu === it.menu
        }
        if (index == -1) return
        // The menu shown after it, if any
        index++
        val next = if (index < cards.size) cards[index] else null

        // Post the hover action with a short delay, tagged with the menu
        val delay = 200L
        val task = DelayedTask(this, next, item, menu, 9)
        // The menu is the message token, so cancelPending can later remove just this task. The
        // task runs 200 ms after the current uptime.
        handler.handler.postAtTime(task, menu, SystemClock.uptimeMillis() + delay)
    }

    /**
     * Moves the view a full width off screen, sets its alpha to 0 and tells the listener, if any.
     * Returns false and leaves the view untouched when the behavior refuses the dismissal.
     */
    override fun dismissView(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<*>
        if (behavior.canSwipeDismissView(view)) {
            val viewLayoutDirection = view.layoutDirection == 1

            // Layout direction 1 is right-to-left. A start-to-end swipe (0) in RTL, or an
            // end-to-start swipe (1) in LTR, moves the view left by its width; every other case
            // moves it right. For example, a 300 px view in LTR with direction 0 is offset by
            // +300.
            val direction = if (behavior.swipeDirection == 0 && viewLayoutDirection || behavior.swipeDirection == 1 && !viewLayoutDirection)
                -view.width
            else
                view.width

            view.offsetLeftAndRight(direction)

            view.alpha = 0.0f

            val listener = behavior.listener
            listener?.onDismiss(view)

            return true
        }

        return false
    }

    /**
     * Removes only the tasks that scheduleShow posted with this menu as token. Tasks of other
     * menus stay queued.
     */
    override fun cancelPending(menu: MenuModel, item: MenuItemModel) {
        val handler = target as CascadingPopup
        handler.handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Collecting is left wholly to the target flow, including its suspension through the
     * continuation.
     */
    override fun collect(collector: ValueCollector, continuation: SuspendCallback): Any? {
        return (target as ValueFlow).collect(collector, continuation)
    }

    override val value: Any?
        get() = (target as ValueFlow).value

    /**
     * For a submenu, the root of its parent menu is closed with false before the presenter's
     * callback, if one is set, hears of the change.
     */
    override fun onMenuModeChanged(menu: MenuModel, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) {
            menu.parentMenu.rootMenu().close(false)
        }

        (this.target as ActionPresenter).callback?.onMenuModeChanged(menu, allMenusAreClosing)
    }

    /**
     * Selecting the presenter's own menu is refused with false. Any other menu must be a
     * SubMenuModel; its item id is recorded as the open submenu before the callback decides, and
     * false is returned if no callback is set.
     */
    override fun onMenuItemSelected(menu: MenuModel): Boolean {
        val presenter = this.target as ActionPresenter
        if (menu === presenter.menu) return false
        presenter.openSubMenuId = (menu as SubMenuModel).item.itemId

        return presenter.callback?.onMenuItemSelected(menu) ?: false
    }

    /**
     * Holding the controller's lock makes concurrent crashes queue one behind another. The calling
     * thread blocks in awaitTask until the report task ends. A timeout and any other failure are
     * logged separately and never rethrown, so the method always returns.
     */
    fun handleUncaughtException(settingsProvider: SettingsProvider, thread: Thread, throwable: Throwable) {
        val handler = this.target as CrashController
        synchronized(handler) {
            val message = "Handling uncaught exception \"" + throwable + "\" from thread " + thread.name
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }

            val now = System.currentTimeMillis()
            val task = handler.worker.submitTask(UncaughtExceptionTask(handler, now, throwable, thread, settingsProvider))
            try {
                TaskUtils.awaitTask(task)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    companion object {
        @JvmStatic
        fun checkMainThread() {
            // Compares the main looper's thread with the current one. Off the main thread it logs
            // the exception and then throws it.
            if (Looper.getMainLooper().thread != Thread.currentThread()) {
                IllegalStateException("Expecting to be called on main thread. Was called on ${Thread.currentThread()}").let {
                    Log.e("MainThreadChecker", "Threading error", it)
                    throw it
                }
            }
        }

        /**
         * Puts every Bundle key into a parameters object beside the event name. For example, a
         * Bundle {a=1} with the name "x" yields an object whose name is "x" and whose parameters
         * hold a: 1. JSONObject.put throws JSONException for values it rejects, such as non-finite
         * numbers, and that exception reaches the caller.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun buildEventJson(event: Bundle, eventName: String): String {
            // Create outer JSON object
            val outerObject = JSONObject()

            // Create parameters inner-JSON object
            val params = JSONObject()
            for (key in event.keySet()) {
                params.put(key, event.get(key))
            }

            // Insert name and parameters into outer object
            outerObject.put("name", eventName)
            outerObject.put("parameters", params)

            // Return JSON
            return outerObject.toString()
        }
    }
}
