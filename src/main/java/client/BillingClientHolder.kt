package client

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener

/**
 * Holds the store billing client of the GMS billing graph; the client is built on first use and
 * tasks run once it is connected.
 */
class BillingClientHolder {

    @JvmField
    var context: Context? = null

    @JvmField
    var purchasesUpdatedListener: PurchasesUpdatedListener? = null

    @JvmField
    var started: Boolean = false

    @JvmField
    var client: BillingClient? = null

    private val pendingTasks = ArrayList<Runnable>()

    companion object {
        @Volatile
        private var instance: BillingClientHolder? = null

        /** The holder shared by callers that have no billing graph of their own. */
        @JvmStatic
        fun getInstance(): BillingClientHolder =
            instance ?: synchronized(this) { instance ?: BillingClientHolder().also { instance = it } }
    }

    fun ensureClient() {
        synchronized(this) {
            if (client == null) {
                val context = context ?: throw IllegalArgumentException("Please provide a valid Context.")
                val listener = purchasesUpdatedListener
                    ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
                client = BillingClient.newBuilder(context)
                    .setListener(listener)
                    .enablePendingPurchases()
                    .build()
            }
        }
    }

    fun ensureReady() {
        ensureClient()
    }

    /**
     * Runs the task at once when the client is connected, otherwise after the connection is set up.
     */
    fun runWhenReady(task: Runnable) {
        ensureClient()
        val client = client!!
        if (client.isReady) {
            task.run()
            return
        }
        val connect: Boolean
        synchronized(pendingTasks) {
            pendingTasks.add(task)
            connect = !started
            started = true
        }
        if (!connect) return
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val tasks: ArrayList<Runnable>
                synchronized(pendingTasks) {
                    started = false
                    tasks = ArrayList(pendingTasks)
                    pendingTasks.clear()
                }
                tasks.forEach { it.run() }
            }

            override fun onBillingServiceDisconnected() {
                synchronized(pendingTasks) {
                    started = false
                }
            }
        })
    }
}
