package delayedtasks

import productquery.ProductQueryCallback

/**
 * Runs one captured step; kind 16 starts the start-up purchases query of a ProductQueryCallback.
 */
class ViewDelayedRunnable(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            16 -> (target as ProductQueryCallback).query()
            else -> throw IllegalArgumentException("Unknown task kind: $kind")
        }
    }
}
