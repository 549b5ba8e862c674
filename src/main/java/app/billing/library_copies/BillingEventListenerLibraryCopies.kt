// Pasted library internals moved aside from BillingEventListener: out of the build (see README).
package app.billing

import app.checks.StateChecks
import app.player.PlayerEntry
import app.tasks.PostedTask
import com.ralvalor.sdk.billingkit.PurchaseListener

class BillingEventListenerLibraryCopies(
    private val owner: Any,
    private val kind: Int,
) : PurchaseListener {
    /**
     * For each entry whose controller session status passes isActive and whose state equals 3, the
     * controller is reset on the calling thread, then a PostedTask of kind 19 is posted to its
     * executor's handler. Other entries are skipped.
     */
    override fun onReady() {
        @Suppress("UNCHECKED_CAST")
        owner as List<PlayerEntry>
        for (elem in owner) {
            val controller = elem.controller
            if (!StateChecks.isActive(controller.session.currentStatus()) || controller.state != 3) {
                continue
            }
            controller.reset()
            val task = PostedTask(
                19,
                controller,
                elem
            )
            controller.executor.handler.post(task)
        }
    }
}
