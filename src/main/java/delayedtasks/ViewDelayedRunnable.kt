package delayedtasks

import app.billing.matching.BillingCallback
import com.ralvalor.sdk.billingkit.BillingManager
import productquery.ProductQueryCallback
import tasks.DistantAssetPerformanceSender

/**
 * Runs one captured step; kind 16 starts the start-up purchases query of a ProductQueryCallback,
 * kind 22 takes a BillingCallback off its sender's billing manager once it is done.
 */
class ViewDelayedRunnable(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            16 -> (target as ProductQueryCallback).query()
            22 -> {
                val callback = target as BillingCallback
                val sender = callback.owner as DistantAssetPerformanceSender
                (sender.billingManager as BillingManager).removeUpdateListener(callback)
            }
            else -> throw IllegalArgumentException("Unknown task kind: $kind")
        }
    }
}
