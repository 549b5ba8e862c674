/*
 * A Runnable that captures one connection flag and passes it to the manager's notification when
 * run.
 */
package connection

import com.ralvalor.sdk.billingkit.BillingManagerImpl

/**
 * Tells the update listeners of a connection change, from the main thread.
 */
class ConnectionChangeRunnable(
    private val manager: BillingManagerImpl,
    private val connected: Boolean,
) : Runnable {
    override fun run() {
        manager.notifyConnectionChanged(connected)
    }
}
