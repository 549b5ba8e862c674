/*
 * A purchase listener used only for its onReady signal. The first onReady seen while the
 * connection state is finished triggers onInitialized once.
 */
package app.config2

import app.initialization.isFinished
import com.ralvalor.sdk.billingkit.PurchaseListener

/**
 * Waits for the billing manager to finish initializing, then tells [synchronizer] once. The
 * billing manager cannot remove it, so later calls are ignored.
 */
internal class SynchronizationCompletionListener(private val synchronizer: DialogOwner) : PurchaseListener {
    private var done = false

    override fun onReady() {
        // An onReady that comes before the connection finishes leaves done unset, so a later
        // onReady can still fire.
        if (!done && isFinished(synchronizer.configLoader.getConnectionState())) {
            done = true
            synchronizer.onInitialized()
        }
    }

    override fun onPurchaseUpdated(sku: String, purchaseToken: String, fromHistory: Boolean) {}

    override fun onError(error: IllegalStateException) {}
}
