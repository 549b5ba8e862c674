/*
 * One class serves four callbacks with three untyped slots. No method reads kind; each casts the
 * slots the way its own caller filled them. Billing queries end in onPurchaseResult, start-up
 * purchase collection in onPurchasesQueried, the buy flow in onResult and seek bar moves in
 * onProgressChanged. Calling a method on an instance built for another kind fails with
 * ClassCastException.
 */
package app.inapp.context

import android.app.Activity
import billing.PurchaseInfo
import com.ralvalor.sdk.billingkit.BillingManagerImpl
import com.ralvalor.sdk.billingkit.ProductDetailsListener
import com.ralvalor.sdk.billingkit.PurchaseResultCallback
import com.ralvalor.sdk.billingkit.StoreProductDetails
import app.action.HasNextActionCandidates
import app.inapp.container.ActionBinder
import app.inapp.container.InstallationContext
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar
import java.util.concurrent.CountDownLatch

/**
 * Listener shared by several callers; kind says how first, second and third are read:
 *  - 1: the ActionBinder, the InstallationContext and the survey seek bar action run on each
 *    progress change of a SolleVikSeekBar.
 *  - 11: the billing manager, the queried skus and the ProductDetailsListener told on the main
 *    thread of the cached details and of the skus the store does not know.
 *  - 12: the billing manager, the Set collecting the purchases found at start-up and the
 *    CountDownLatch released once they are in.
 *  - 13: the sku to buy, the billing manager and the Activity that starts the purchase flow.
 */
class DynamicSeekBarListener(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : PurchaseResultCallback, SolleVikSeekBar.Listener {

    /**
     * This constructor takes kind first and moves it to the primary constructor's last slot;
     * first, second and third keep their order.
     */
    constructor(kind: Int, first: Any?, second: Any?, third: Any?) : this(first, second, third, kind)

    override fun onPurchaseResult(list: ArrayList<*>, list2: ArrayList<*>) {
        val manager = first as BillingManagerImpl
        val skus = second as List<*>
        val listener = third as ProductDetailsListener
        val repository = manager.productDetailsRepository
        val productDetails = ArrayList<Any>()
        val unknownProducts = ArrayList<String>()
        for (sku in skus) {
            sku as String
            // Subscription details are looked up before managed ones, so a sku known as both is
            // reported once, as a subscription. A null repository sends every sku to
            // unknownProducts.
            val details = repository?.getSubscriptionDetails(sku) ?: repository?.getManagedDetails(sku)
            if (details != null) productDetails.add(details) else unknownProducts.add(sku)
        }
        // Both lists are complete before the post, and the listener runs later on the main
        // handler's thread.
        manager.mainHandler.post { listener.onProductDetails(productDetails, unknownProducts) }
    }

    override fun onProgressChanged(seekBar: SolleVikSeekBar, progress: Int, fromUser: Boolean) {
        val binder = first as ActionBinder
        binder.actionExecutor.execute(
            third as HasNextActionCandidates,
            ActionBinder.buildActionParams(binder, second as InstallationContext)
        )
    }

    fun onPurchasesQueried(purchases: List<PurchaseInfo>) {
        // Purchases are added before the latch counts down, so a thread waking from await already
        // sees them in the set.
        @Suppress("UNCHECKED_CAST")
        (second as MutableSet<PurchaseInfo>).addAll(purchases)
        (third as CountDownLatch).countDown()
    }

    fun onResult(details: StoreProductDetails?, type: Int) {
        val sku = first as String
        val manager = second as BillingManagerImpl
        // A sku with no store details is reported as an error to the manager's purchase listeners,
        // and no flow starts. Otherwise type reaches launchPurchaseFlow unchanged.
        if (details == null) {
            manager.notifyPurchaseListenersError(IllegalStateException("Unknown product: $sku"))
            return
        }
        manager.store.launchPurchaseFlow(third as Activity, type, sku)
    }
}
