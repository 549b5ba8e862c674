/*
 * Receives the failure and cancellation callbacks of a Play services Task and writes a debug log
 * line for each, adding the exception's localized message on failure.
 */
package app.callbacks

import android.util.Log
import com.zalnomex.proto.project.a.app.CustomApplication
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener

class MultiModeHandler(val variant: Int) :
    OnFailureListener,
    OnCanceledListener {

    override fun onCanceled() {
        CustomApplication.component
        Log.d("AlmaApp", "[FCM] ${"get token canceled"}")
    }

    override fun onFailure(e: Exception) {
        CustomApplication.component
        Log.d("AlmaApp", "[FCM] ${"get token failed -> ${e.localizedMessage}"}")
    }
}
