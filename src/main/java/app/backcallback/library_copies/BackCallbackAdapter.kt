package app.backcallback

import android.window.OnBackInvokedCallback
import app.dispatch.DialogHost

/**
 * The kind selects how target is cast and called. A target of the wrong type for its kind throws
 * ClassCastException on back.
 */
class BackCallbackAdapter(private val target: Any, private val kind: Int) : OnBackInvokedCallback {

    override fun onBackInvoked() {
        when (kind) {
            // PlayerScreen back handler
            0 -> (target as PlayerScreen).handleBack()
            // Stored callback lambda
            1 -> (target as () -> Unit).invoke()
            // Dialog back handler
            2 -> (target as DialogHost).handleBack()
            // Any other kind holds a Runnable
            else -> (target as Runnable).run()
        }
    }
}
