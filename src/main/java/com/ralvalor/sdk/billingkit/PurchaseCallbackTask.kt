/*
 * Packages one deferred callback as a Runnable so it can be posted to a handler. The kind field
 * picks the path, and code carries either a store response code or an activity request code.
 * Purchase updates from the store client are acknowledged first. They then either fan out to every
 * pending request listener on that listener's worker handler, or turn into request state changes.
 * The other kinds hand activity results to an ActivityResultRegistry or to a ResultHolder
 * callback.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity.RESULT_CANCELED
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import com.android.billingclient.api.Purchase
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import app.analytics.AnalyticsTracker
import app.font.request.TaskRunnable
import results.ResultHolder
import java.io.Serializable

/**
 * Runnable shared by several callbacks, selected by [kind]:
 *  - 0 handles a purchases update of the store billing client: on response code 0 with a
 *    non-empty list the converted purchases are posted to every pending request listener,
 *    otherwise the request states are updated (1 for code 3, else 2).
 *  - 1 delivers an activity result to its registered callback, or keeps it as pending.
 *  - 2 dispatches a cancelled result carrying a failed intent sender request.
 *  - any other value forwards the serializable payload to the holder's callback.
 */
class PurchaseCallbackTask(
    val target: Any,
    val code: Int,
    val kind: Int,
    val payload: Any?,
) : Runnable {

    /**
     * Builds the purchase-update form: kind is always 0 and type becomes the response code. The
     * tracker's target must be non-null or the !! throws.
     */
    constructor(analyticsTracker: AnalyticsTracker, payload: List<*>?, type: Int) : this(analyticsTracker.target!!, type, 0, payload)

    override fun run() {
        when (kind) {
            0 -> {
                onPurchasesUpdated(target as BillingManager2, payload as List<Purchase>?, code)
            }
            1 -> {
                (target as ActivityResultRegistry).dispatchResult(code, (payload as ActivityResultContract.SynchronousResult<*>).value)
            }
            2 -> {
                val fragment = target as ActivityResultRegistry
                val sendIntentException = payload as IntentSender.SendIntentException
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        sendIntentException
                    )
                // The send failure travels as an extra on an intent whose action marks an intent
                // sender request, and the result code is always RESULT_CANCELED.
                fragment.dispatchResult(code, RESULT_CANCELED, intent)
            }
            else -> {
                (target as ResultHolder).callback.deliver(
                    code,
                    payload as Serializable?
                )
            }
        }
    }

    private fun onPurchasesUpdated(billingManagerImpl: BillingManager2, objList: List<Purchase>?, result: Int) {
        Log.d(TAG, "onPurchasesUpdated ")
        // Acknowledgement runs before the response code is checked, so it also runs on the error
        // paths.
        BillingManager2.acknowledgePurchases(billingManagerImpl, objList)

        // Success needs code 0 and at least one purchase. Code 0 with a null or empty list is
        // treated as an error and sets state 2, as does any code other than 3.
        if (result != 0 || objList == null || objList.isEmpty()) {
            Log.e(TAG, "Error while purchasing. Response code: $result")
            if (result == 3) {
                BillingManager2.updateRequestStates(billingManagerImpl, 1)
            } else {
                BillingManager2.updateRequestStates(billingManagerImpl, 2)
            }
        } else {
            Log.d(TAG, "onPurchasesUpdated $objList")
            // The records are converted once, and the same list is posted to each listener on its
            // own manager's worker handler rather than run on this thread.
            val purchaseInfoList = BillingManager2.toPurchaseRecords(billingManagerImpl, objList)

            billingManagerImpl.pendingRequests.forEach { listener ->
                listener.manager.workerHandler.post(TaskRunnable(26, listener, purchaseInfoList))
            }
        }
    }

    companion object {
        private const val TAG = "GmsBillingManager"
    }
}
