/*
 * A Runnable that captures one purchase result and forwards it unchanged to the manager when it
 * runs.
 */
package com.ralvalor.sdk.billingkit

/**
 * Tells the purchase listeners of purchase results, from the main thread.
 */
class MonthChangeListener(
    private val manager: BillingManagerImpl,
    private val purchases: List<*>,
    private val historySkus: ArrayList<*>,
    private val isRestore: Boolean,
) : Runnable {
    override fun run() {
        manager.notifyPurchaseResults(purchases, historySkus, isRestore)
    }
}
