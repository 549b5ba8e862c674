/*
 * Errors only, all logged under one fixed tag shared by every caller.
 */
package app.log

import android.util.Log

/**
 * Logcat output of the dynamic screen SDK.
 */
object LogUtils {

    @JvmStatic
    fun logError(message: String) {
        Log.e("SolleVik", message)
    }
}
