/*
 * Reports whether the active network is connected.
 */
package connectivity

import android.net.ConnectivityManager

/** Whether the device has a connected network right now. */
class NetworkChecker(private val connectivityManager: ConnectivityManager) {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true
}
