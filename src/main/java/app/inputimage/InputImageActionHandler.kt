package app.inputimage

import app.action.InputImageAction
import app.analytics2.RequestSource
import app.inapp.onboarding.PageLayout
import screen.ScreenActionHandler
import com.ralvalor.sdk.billingkit.BillingStrings

/**
 * The kind sets the owner type: 0 a ShapeLayerStack, 1 a PageLayout, any other value a
 * ScreenActionHandler. A mismatched owner fails the cast.
 */
class InputImageActionHandler(private val owner: Any, private val kind: Int) {

    fun applyInputImageAction(inputImageId: String) {
        when (kind) {
            0 -> {
                val iterator = (owner as ShapeLayerStack).layers.iterator()
                // No element is expected in this list
                if (iterator.hasNext()) {
                    BillingStrings.failCast(iterator.next())
                    throw NullPointerException()
                }
            }
            // Re-runs the page's input image actions with the same id in the background
            1 -> (owner as PageLayout).let { pageLayout ->
                pageLayout.actions.filterIsInstance<InputImageAction>().forEach {
                    // Only actions whose id equals the given id run. With no match, nothing
                    // happens.
                    if (it.inputImageId == inputImageId) {
                        pageLayout.actionExecutor.execute(it, pageLayout.createTrigger(RequestSource.BACKGROUND))
                    }
                }
            }
            // Re-runs the screen's input image actions with the same id for the user
            else -> (owner as ScreenActionHandler).let { handler ->
                handler.actions.filterIsInstance<InputImageAction>().forEach {
                    // The same id match as the page case, but the context is built for a user
                    // request.
                    if (it.inputImageId == inputImageId) {
                        handler.executor.executeAction(it, handler.createExecutionContext(RequestSource.USER))
                    }
                }
            }
        }
    }

    fun cancelInputImageAction(inputImageId: String) {
        when (kind) {
            0 -> {
                val iterator = (owner as ShapeLayerStack).layers.iterator()
                // No element is expected in this list
                if (iterator.hasNext()) {
                    BillingStrings.failCast(iterator.next())
                    throw NullPointerException()
                }
            }
            // Cancelling re-runs every action of the owner, not just those with the given id.
            1 -> (owner as PageLayout).executeActions()
            else -> (owner as ScreenActionHandler).executeActions()
        }
    }
}
