/*
 * Dispatches on kind against one captured target. Kind 3 re-masks a text field and keeps its
 * caret, kind 16 starts a product query, and kind 22 removes a billing callback from its sender's
 * manager.
 */
package delayedtasks

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.TextView
import app.billing.matching.BillingCallback
import com.ralvalor.sdk.billingkit.BillingManager
import productquery.ProductQueryCallback
import tasks.DistantAssetPerformanceSender

/**
 * Runs one captured step; kind 3 masks a TextView's text again once the attributes applied after
 * its textPassword token (singleLine, inputType) have replaced the transformation, kind 16 starts
 * the start-up purchases query of a ProductQueryCallback, kind 22 takes a BillingCallback off its
 * sender's billing manager once it is done.
 */
class ViewDelayedRunnable(private val target: Any, private val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            3 -> {
                val textView = target as TextView
                // Setting the transformation method resets the text, so the caret position is
                // saved first and restored afterwards.
                val selectionStart = textView.selectionStart
                textView.transformationMethod = PasswordTransformationMethod.getInstance()
                // Only EditText offers setSelection(int), so a plain TextView keeps whatever
                // selection results.
                if (textView is EditText) textView.setSelection(selectionStart)
            }
            16 -> (target as ProductQueryCallback).query()
            22 -> {
                val callback = target as BillingCallback
                // The callback's owner must be a DistantAssetPerformanceSender; otherwise the cast
                // throws.
                val sender = callback.owner as DistantAssetPerformanceSender
                (sender.billingManager as BillingManager).removeUpdateListener(callback)
            }
            else -> throw IllegalArgumentException("Unknown task kind: $kind")
        }
    }
}
