/*
 * Every callback takes plain values: a view id for text, a URL string, and the next-page action
 * with content ids, type and an optional duration that may be null. The rest are a visibility
 * flag, and a close reason with whether to finish everything.
 */
package app.inapp.context

import app.analytics2.ScreenEvent
import java.util.ArrayList

/**
 * What a page container offers the actions running on its pages: reading a view's text, opening a
 * URL, moving to the next page, showing the progress view and closing the onboarding.
 */
interface PageContainerCallbacks {
    fun getTextOfView(id: Int): String

    fun openUrl(url: String)

    fun animateToNextPage(action: String, contentIds: ArrayList<Any?>, type: String, animationDurationMs: Int?)

    fun setProgressVisible(isVisible: Boolean)

    fun closeOnBoarding(closeReason: ScreenEvent, finishAll: Boolean)
}
